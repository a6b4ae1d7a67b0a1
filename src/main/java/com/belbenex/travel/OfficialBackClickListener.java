/*
 * Click listener that sends every click it gets to the official-activities screen's back handling.
 */
package com.belbenex.travel;

import android.view.View;

final class OfficialBackClickListener implements View.OnClickListener {
	private final OfficialActivitiesActivity activity;

	OfficialBackClickListener(OfficialActivitiesActivity official) {
		activity = official;
	}

	@Override
	public final void onClick(View v) {
		// 点击“返回“按钮
		activity.onBackPressed();
	}
}
