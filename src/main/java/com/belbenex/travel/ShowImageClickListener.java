/*
 * Handles the buttons of the full-screen image viewer. Back leaves, previous and next move the
 * pager one page from currentIndex, and comment opens an emoji comment dialog only when a user id
 * is set. Travel opens the current diary's travel, and more shows a one-item popup whose pick
 * DownloadOptionClickListener handles.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.PopupWindowUtils;

import java.util.ArrayList;

final class ShowImageClickListener implements View.OnClickListener {
	final ShowImageActivity activity;

	ShowImageClickListener(final ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		if (v == activity.backButton) {
			activity.onBackPressed();
		} else if (v == activity.viewAsGridButton) {
			final Intent intent = new Intent(activity.getApplicationContext(), ShowImageThumbnailActivity.class);
			// With no list the viewer shows a single diary, so the thumbnail screen gets a
			// one-element list holding it.
			if (activity.diaryList == null) {
				final ArrayList<DiaryBean> list = new ArrayList<DiaryBean>();
				list.add(activity.diary);
				intent.putParcelableArrayListExtra("list", list);
			} else {
				intent.putParcelableArrayListExtra("list", activity.diaryList);
			}
			// Request code 10; the thumbnail screen sets its resultCode to the tapped position, or
			// to -1 when back is pressed.
			activity.startActivityForResult(intent, 10);
		} else if (v == activity.previousButton) {
			// No bounds check here; ShowImagePageListener disables previous at index 0 and next at
			// the last index.
			activity.imagePager.setCurrentItem(activity.currentIndex - 1);
		} else if (v == activity.nextButton) {
			activity.imagePager.setCurrentItem(activity.currentIndex + 1);
		} else if (v == activity.commentButton) {
			if (activity.userId != null) {
				// The dialog's views are handed to the activity so it can wire its comment input
				// to them.
				final View[] dialogEmojiPanels = DialogUtils.showEmojiDialog(activity, activity.emojiManager, "发表评论", "输入评论内容", "");
				activity.bindCommentViews(dialogEmojiPanels);
			} else {
				activity.showMediumToast("请登录后操作");
			}
		} else if (v == activity.travelButton) {
			final Intent intent = new Intent(activity.getApplicationContext(), TravelContentActivity.class);
			intent.putExtra("oid", activity.diary.oid);
			activity.startActivity(intent);
		} else if (v == activity.moreButton) {
			final ListView listView = PopupWindowUtils.showPopupList(activity.getApplicationContext(), v, new String[] { "下载原图" });
			listView.setOnItemClickListener(new DownloadOptionClickListener(this, listView));
		}
	}
}
