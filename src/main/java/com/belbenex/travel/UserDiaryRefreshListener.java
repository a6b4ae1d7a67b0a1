package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class UserDiaryRefreshListener implements RefreshStateListener {
	final UserDiaryFragment fragment;
	
	UserDiaryRefreshListener(UserDiaryFragment diaryFragment) {
		fragment = diaryFragment;
	}

	@Override
	public final void onRefreshStateChanged(boolean refresh) {
		// Pull-down restarts at page 1. Load-more advances first, and UserDiaryLoadTask steps back
		// if that page fails.
		if (refresh) {
			fragment.page = 1;
		} else {
			fragment.page += 1;
		}
		fragment.loadDiaries(refresh, false);
	}

}
