/*
 * Stores the index picked in the image-quality choice dialog as the image-quality preference. It
 * then closes the dialog and calls the settings activity's onResume directly.
 */
package com.belbenex.travel;

import android.content.DialogInterface;

import com.belbenex.travel.util.Constants;

final class ImageQualityDialogListener implements DialogInterface.OnClickListener {
	final SettingsClickListener parent;

	ImageQualityDialogListener(final SettingsClickListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		parent.activity.putIntPref(Constants.prefSettingsImageQuality, which);
		dialog.dismiss();
		parent.activity.onResume();
	}
}
