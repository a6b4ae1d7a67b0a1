/*
 * Touch handler that moves keyboard focus onto the city field of AlterUserInfosActivity only while
 * that field is touched, and pulls focus away and hides the keyboard when any other view it is
 * attached to is touched.
 */
package com.belbenex.travel;

import android.view.MotionEvent;
import android.view.View;

import com.belbenex.travel.util.AppUtils;

final class AlterUserInfoTouchListener
	implements View.OnTouchListener
{
	final AlterUserInfosActivity activity;
	
	AlterUserInfoTouchListener(AlterUserInfosActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (v == activity.cityEdit)
		{
			AlterUserInfosActivity.setFocusEnabled(activity.cityEdit, true);
			activity.cityEdit.requestFocus();
			activity.cityEdit.setCursorVisible(true);
		}
		else
		{
			AlterUserInfosActivity.setFocusEnabled(activity.cityEdit, false);
			activity.cityEdit.clearFocus();
			activity.cityEdit.setCursorVisible(false);
			AppUtils.hideKeyboard(activity.getApplicationContext(), activity.cityEdit);
			// Consuming the touch stops the other view from handling it, while the city branch
			// returns false so the field still handles its own touch.
			return true;
		}
		
		return false;
	}
}
