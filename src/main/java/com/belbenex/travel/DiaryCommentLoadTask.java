/*
 * Loads one page of a diary's comments. doInBackground posts readComment with the diary id and
 * adapter.page, parses the reply and returns an outcome code. onPostExecute then applies that code
 * to the adapter's footer text, comment list and itemCount on the UI thread. The task depends on
 * the footer click having already set page and, on a restart, having cleared the comments and set
 * itemCount to 2. It ends by re-enabling the footer and notifying the adapter.
 */
package com.belbenex.travel;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * <p/>
 * 获取评论
 * 
 */
final class DiaryCommentLoadTask extends BackgroundTask {

	/**
	 * Comment rows are added to this adapter only in onPostExecute, on the UI thread; the
	 * background step just fetches and parses.
	 */
	private final DiaryCommentAdapter commentAdapter;

	/**
	 * Written in doInBackground and read in onPostExecute only when the result is 2.
	 */
	ArrayList loadedComments;

	/**
	 * Supplies the application context for ApiClient.
	 */
	final DiaryContentActivity activity;
	
	DiaryCommentLoadTask(DiaryContentActivity activity, DiaryCommentAdapter commentAdapter) {

		this.activity = activity;
		this.commentAdapter = commentAdapter;
	}

	/**
	 * Result codes: 0 means the diary has no comments at all, 1 means no further page, 2 means a
	 * page was loaded, and 3 means the request or parsing failed.
	 */
	@Override
	protected Object doInBackground(Object... params) {

		HashMap<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("method_name", "readComment");
		keyValues.put("did", commentAdapter.diary.id);
		// page has already been advanced by the footer click before this task starts.
		keyValues.put("page", "" + commentAdapter.page);

		ApiClient httpSender = new ApiClient(activity.getApplicationContext());
		// A null response means the request failed. It and a null parse both map to code 3.
		String response = httpSender.postForm(keyValues, null);

		if (response == null) {
			return 3;
		}
		loadedComments = JsonUtils.parseCommentList(response);
		if (loadedComments == null) {
			return 3;
		}
		if (loadedComments.isEmpty()) {
			// itemCount 2 means only the content row and the footer exist, so an empty first page
			// means there are no comments.
			return (commentAdapter.itemCount == 2) ? 0 : 1;
		} else {
			return 2;
		}

	}

	// 显示结果
	@Override
	protected void onPostExecute(Object result) {

		// The cast holds because every return path in doInBackground yields a boxed Integer from 0
		// to 3.
		switch ((Integer) result) {
		case 0:
			commentAdapter.footerText = commentAdapter.emptyText;
			break;
		case 1:
			commentAdapter.footerText = commentAdapter.endText;
			break;
		case 2:
			commentAdapter.footerText = commentAdapter.moreText;
			// loadedComments was set by this same task's doInBackground. Appending keeps the rows
			// of earlier pages in place.
			commentAdapter.comments.addAll(loadedComments);
			// Two extra rows, for the diary content and the footer; 10 comments give 12.
			commentAdapter.itemCount = commentAdapter.comments.size() + 2;
			break;
		case 3:
			commentAdapter.footerText = commentAdapter.failText;
			// Undoes the footer's page++ so the next click retries the same page. A failed first
			// load goes 1 to 0, and the retry click brings it back to 1.
			commentAdapter.page--;
			break;
		}

		// The footer becomes clickable again after every outcome, including failure.
		commentAdapter.footerEnabled = true;
		commentAdapter.notifyDataSetChanged();
	}
}
