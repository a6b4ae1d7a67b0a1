/*
 * Confirm button of the delete-travel dialog: it closes the dialog and hands the deletion to
 * TravelContentActivity.deleteTravel.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

final class DeleteTravelConfirmListener
	implements View.OnClickListener
{
	final TravelContentActivity activity;
	private final Dialog dialog;
	
	DeleteTravelConfirmListener(TravelContentActivity activity, Dialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(View v)
	{
		// The confirmation is dismissed before deleteTravel is called.
		dialog.dismiss();
		TravelContentActivity.deleteTravel(activity);
	}
}
