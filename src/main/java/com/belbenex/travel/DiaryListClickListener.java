/*
 * Routes clicks on the diary list screen's buttons. Publish and search need a logged-in user
 * (fragment.user not null), otherwise the login screen opens. Each of the three tab buttons
 * switches the pager to its fixed index 0, 1 or 2, finds that page's list, and refreshes it and
 * scrolls to the top only when isInState(true) is false and the list already has an adapter with
 * rows, so empty tabs are left to the fragment's own reload. The message badge opens the message
 * screen with both unread counts.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.view.PullRefreshListView;

final class DiaryListClickListener implements View.OnClickListener {
	final DiaryListFragment fragment;
	DiaryListClickListener(DiaryListFragment fragment) {
		this.fragment = fragment;
	}
	
	public void onClick(View v) {

		if (v == fragment.publishButton) {

			if (fragment.user != null) {
				fragment.startActivity(new Intent(fragment.activity, DiaryPublishActivity.class));
			} else {
				fragment.startActivity(new Intent(fragment.activity, LoginActivity.class));
			}

		} else if (v == fragment.searchButton) {

			if (fragment.user != null) {
				Intent intent = new Intent(fragment.activity, SearchActivity.class);
				intent.putExtra("from", "DiaryListFragment");
				fragment.startActivity(intent);
			} else {
				fragment.startActivity(new Intent(fragment.activity, LoginActivity.class));
			}

		} else if (v == fragment.recommendButton) {

			// Tab indices 0, 1 and 2 must match the order of fragment.pages.
			fragment.viewPager.setCurrentItem(0);

			// 判断是否有数据，有就刷新
			View page = (View) fragment.pages.get(0);
			PullRefreshListView listView = (PullRefreshListView) page.findViewById(R.id.lv);
			// A list with no adapter or no rows is neither refreshed nor scrolled here.
			if (!listView.isInState(true)) {
				DiaryListAdapter diaryAdapter = (DiaryListAdapter) listView.getAdapter();
				if (diaryAdapter != null && !diaryAdapter.isEmpty()) {
					listView.startRefresh();
					// Scrolls back to the first row once the refresh has started.
					listView.setSelection(0);
				}
			}

		} else if (v == fragment.recentlyButton) {

			fragment.viewPager.setCurrentItem(1);

			// 判断是否有数据，有就刷新
			View page = (View) fragment.pages.get(1);
			PullRefreshListView listView = (PullRefreshListView) page.findViewById(R.id.lv);
			if (!listView.isInState(true)) {
				DiaryListAdapter diaryAdapter = (DiaryListAdapter) listView.getAdapter();
				if (diaryAdapter != null && !diaryAdapter.isEmpty()) {
					listView.startRefresh();
					listView.setSelection(0);
				}
			}

		} else if (v == fragment.friendButton) {

			fragment.viewPager.setCurrentItem(2);

			// 判断是否有数据，有就刷新
			View page = (View) fragment.pages.get(2);
			PullRefreshListView listView = (PullRefreshListView) page.findViewById(R.id.lv);
			if (!listView.isInState(true)) {

				DiaryListAdapter diaryAdapter = (DiaryListAdapter) listView.getAdapter();
				if (diaryAdapter != null && !diaryAdapter.isEmpty()) {
					listView.startRefresh();
					listView.setSelection(0);
				}

			}

		} else if (v.getId() == R.id.bt_msg_count) {

			// The badge button is matched by its id because the fragment holds no field for it;
			// both counts go along as extras.
			Intent intent = new Intent(fragment.activity, MessageActivity.class);
			intent.putExtra("commentsCount", fragment.commentsCount);
			intent.putExtra("lettersCount", fragment.lettersCount);
			fragment.startActivity(intent);

		}
	}
}
