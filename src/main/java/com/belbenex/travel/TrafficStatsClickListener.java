/*
 * Handles clicks on the traffic statistics screen: the back button leaves the screen, and the
 * clear button sets all six Wi-Fi and mobile counters shown to zero and stores an empty JSON
 * object as the saved statistics.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.Constants;

final class TrafficStatsClickListener
	implements View.OnClickListener
{
	final TrafficStatsActivity activity;
	
	TrafficStatsClickListener(TrafficStatsActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (v == activity.backButton)
			activity.onBackPressed();
		
		if (v == activity.clearButton)
		{
			activity.wifiTotalText.setText("0 KB");
			activity.wifiSendText.setText("0 KB");
			activity.wifiReceiveText.setText("0 KB");
			
			activity.mobileTotalText.setText("0 KB");
			activity.mobileSendText.setText("0 KB");
			activity.mobileReceiveText.setText("0 KB");
			
			activity.putStringPref(Constants.prefTrafficStatistics, "{}");
		}
	}
}
