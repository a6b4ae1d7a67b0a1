/*
 * Loads one page of a user's diaries and applies it to UserDiaryFragment. onPreExecute may show
 * the full-screen progress. doInBackground posts the request for fragment.page and turns the
 * outcome into a result code. onPostExecute maps that code onto the fragment's progress layer,
 * empty text, list view and adapter. The parsed rows pass from the background step to the
 * main-thread step through the diaries field, and fragment.page is shared with the code that
 * starts each load.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Result codes: -1 network or parse failure, 0 empty page, 1 rows loaded, 2 the list left the
 * expected state, so the rows are dropped (default branch).
 */
final class UserDiaryLoadTask extends BackgroundTask {
	/**
	 * The fragment whose page, uid, views, diary list and adapter this task reads and writes.
	 */
	final UserDiaryFragment fragment;
	/**
	 * True for a load that uses the full-screen progress layer. False for a load started from the
	 * list itself, which must then pass the list-state check in doInBackground.
	 */
	private final boolean showProgress;
	/**
	 * Never read here except to be passed to the list view's isInState, setSuccessed and
	 * setFailed, where it selects which pending state is meant.
	 */
	private final boolean refresh;
	/**
	 * Rows of the current page, set in doInBackground and merged into the fragment only when the
	 * result is 1.
	 */
	private ArrayList diaries;
	
	UserDiaryLoadTask(UserDiaryFragment diaryFragment, boolean progress, boolean refresh) {
		fragment = diaryFragment;
		showProgress = progress;
		this.refresh = refresh;
	}

	@Override
    protected final Object doInBackground(Object... objects) {
		HashMap params = new HashMap();
		params.put("method_name", "travelDiary");
		// The page number is sent as decimal text, for example 3 becomes "3".
		params.put("page", String.valueOf(fragment.page));
		params.put("type", "3");
		params.put("uid", fragment.uid);
		
		String json = new ApiClient(fragment.activity).postForm(params, null);
		
		if (json == null) {
			return -1;
		}
		// A null list means the reply could not be read, and an empty list becomes result 0.
		diaries = JsonUtils.parseDiaryList(json);
		
		if (diaries == null) {
			return -1;
		}
		if (!diaries.isEmpty()) {	
			// Only pull-started loads (no progress layer) check the list state before reporting
			// success.
			if (!showProgress) {
				// If the list is no longer in the state that refresh names, result 2 drops the
				// page and the adapter is left as it was.
				boolean listState = fragment.listView.isInState(refresh);
				if (listState) {
					// Marks the pending list state done here, before onPostExecute merges the rows
					// on the main thread.
					fragment.listView.setSuccessed(refresh);
				} else {
					return 2;
				}
			}
			return 1;
		} else {
			return 0;
		}
	}
	
	@Override
	protected final void onPreExecute() {
		// The full-screen progress is shown only for a first-page load that asked for it.
		if (fragment.page == 1 && showProgress) {
			fragment.progressLayer.setVisibility(View.VISIBLE);
			fragment.emptyText.setVisibility(View.GONE);
			fragment.progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
    protected final void onPostExecute(Object state) {
		// doInBackground returns only the ints -1, 0, 1 and 2, so the Integer cast always holds
		// for this task.
		switch ((Integer) state) {
		// 加载出错
		case -1:
			// A first-page error with no rows shows a retry prompt. If rows are already shown,
			// they are kept.
			if (fragment.page == 1) {
				if (fragment.diaryCount == 0) {
					fragment.progressLayer.setVisibility(View.VISIBLE);
					fragment.emptyText.setVisibility(View.VISIBLE);
					fragment.progressBar.setVisibility(View.GONE);
					fragment.emptyText.setText("点击重新加载");
					fragment.emptyText.setEnabled(true);
				} else {
					fragment.listView.setFailed(refresh);
				}
			} else {
				fragment.listView.setFailed(refresh);
				// Undoes the increment made by UserDiaryRefreshListener, so the next load-more
				// asks for the same page.
				fragment.page -= 1;
			}
			break;
		// 加载成功
		case 1:
			fragment.progressLayer.setVisibility(View.GONE);
			// Page 1 replaces the list. Later pages append.
			if (fragment.page == 1) {
				fragment.diaryCount = 0;
				// diaryCount is zeroed along with the list so the count never goes above what
				// diaries holds during the replace.
				fragment.diaries.clear();
			}
			fragment.diaries.addAll(diaries);
			// Update the count before notifying, because getCount reads diaryCount rather than the
			// list.
			fragment.diaryCount = fragment.diaries.size();
			fragment.adapter.notifyDataSetChanged();
			fragment.listView.resetHintState();
			break;
		// 没有数据
		case 0:
			if (fragment.page == 1) {
				fragment.progressLayer.setVisibility(View.VISIBLE);
				fragment.emptyText.setVisibility(View.VISIBLE);
				fragment.progressBar.setVisibility(View.GONE);
				fragment.emptyText.setText("没有笔记");
				fragment.listView.resetHintState();
			} else {
				// An empty later page means there are no more pages.
				fragment.listView.setEnded();
			}
			break;
		default:
			break;
		}
		// Runs for every result, including 2.
		fragment.listView.postScrollBack();
	}
}
