/*
 * Toggles the viewer's title and bottom bars on each tap. The activity's showing flag flips and
 * both bars fade over 500 ms, to transparent when hiding and back to opaque when showing.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.AnimUtils;
import com.belbenex.travel.view.TapListener;

final class ShowImageToggleListener implements TapListener {
	final ShowImageActivity activity;

	ShowImageToggleListener(final ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onTap() {
		if (activity.showing) {
			activity.showing = false;
			AnimUtils.fade(activity.titleBar, 1F, 0.0F, 500);
			AnimUtils.fade(activity.bottomBar, 1F, 0.0F, 500);
		} else {
			activity.showing = true;
			AnimUtils.fade(activity.titleBar, 0.0F, 1F, 500);
			AnimUtils.fade(activity.bottomBar, 0.0F, 1F, 500);
		}
	}
}
