/*
 * Handles taps on a diary's content row and comment footer by comparing the tapped view with view
 * fields held by DiaryCommentAdapter. Avatar, content image and map taps open other screens with
 * the diary attached, and the travel button either finishes the screen or opens the travel screen.
 * A footer tap first rewrites the adapter's paging state (page, itemCount, comments) and only then
 * asks the activity to load comments, so the load sees the updated values.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

/**
 * One listener for the content row and the footer, telling views apart by identity with the
 * adapter's fields.
 */
final class DiaryCommentAdapterClickListener implements View.OnClickListener {
	/**
	 * Holds all the state read and written here. Its view fields must point at the currently bound
	 * views, or no branch matches and the tap does nothing.
	 */
	final DiaryCommentAdapter adapter;
	DiaryCommentAdapterClickListener(DiaryCommentAdapter adapter) {
		this.adapter = adapter;
	}
	
	public void onClick(View v) {
		
		Intent intent;

		// 用户头像
		if (v == adapter.avatarImage) {
			intent = new Intent(adapter.activity.getApplicationContext(), UserActivity.class);
			intent.putExtra("DiaryBean", adapter.diary);
			adapter.activity.startActivity(intent);
		}
		// 所属旅行
		else if (v == adapter.travelButton) {
			// When the screen was opened from the travel screen, finishing returns there instead
			// of stacking another travel screen.
			if (adapter.activity.from.equals("TravelContentActivity")) {

				adapter.activity.finish();
			} else {
				intent = new Intent(adapter.activity.getApplicationContext(), TravelContentActivity.class);
				intent.putExtra("oid", adapter.diary.oid);
				adapter.activity.startActivity(intent);
			}

		}
		// 日记图
		else if (v == adapter.contentImage) {

			intent = new Intent(adapter.activity.getApplicationContext(), ShowImageActivity.class);
			intent.putExtra("db", adapter.diary);
			// The activity's whole diary list goes along with the tapped diary, so the image
			// screen gets more than this one entry.
			intent.putParcelableArrayListExtra("list", adapter.activity.diaryList);
			// Request code 10.
			adapter.activity.startActivityForResult(intent, 10);
		}
		// 地图
		else if (v == adapter.mapImage) {
			intent = new Intent(adapter.activity.getApplicationContext(), MapRouteActivity.class);
			intent.putExtra("DiaryBean", adapter.diary);
			adapter.activity.startActivity(intent);
		}
		// 点击后，要么刷新，要么获取下一项的评论
		else if (v == adapter.footerView) {
			// The end and empty states restart from page 1 and drop loaded comments. The more and
			// fail states advance page; after a failure the task has already decremented it, so
			// the same page is retried.
			if (adapter.footerText.equals(adapter.endText) || adapter.footerText.equals(adapter.emptyText)) {
				adapter.refreshRequested = true;
				adapter.page = 1;
				// Reset together with the cleared list so the footer position matches.
				adapter.itemCount = 2;
				adapter.comments.clear();
			} else {
				adapter.page++;
			}
			// Called on every footer tap, after page and the list have been set above, so the
			// request uses the page chosen by this click.
			adapter.activity.loadComments(adapter);
		}
	}

}
