/*
 * Loads one page of diaries for the activity's tagId and merges it into the activity's adapter.
 * doInBackground sends a "travelDiary" form request with activity.page and the optional userId,
 * parses the reply as a diary list, and publishes one code: 0 shows the spinner, 1 means items
 * arrived, 2 means an empty page and -1 means failure. onProgressUpdate applies that code to the
 * list and title. onPostExecute hides the list whenever the adapter has no rows.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;

final class TagDiaryLoadTask extends BackgroundTask {
	private final boolean loadMore;

	final SearchSelectiveTagContentActivity activity;
	private final boolean refresh;
	/**
	 * Holds the parsed diary list from doInBackground until onProgressUpdate appends it for code
	 * 1.
	 */
	private ArrayList travels;

	TagDiaryLoadTask(SearchSelectiveTagContentActivity activity,
			boolean refresh, boolean loadMore) {
		this.activity = activity;
		this.refresh = refresh;
		this.loadMore = loadMore;
	}

	@Override
	protected final Object doInBackground(Object... args) {
		// The spinner is shown only for a refreshing first-page load, never for load-more.
		if ((activity.page == 1) && (refresh)) {
			publishProgress(new Integer[] { Integer.valueOf(0) });
		}
		HashMap params = new HashMap();
		params.put("method_name", "travelDiary");
		params.put("type", "5");
		params.put("tag_id", activity.tagId);
		params.put("page", String.valueOf(activity.page));
		if (activity.userId != null) {
			params.put("uid", activity.userId);
		}
		String s = (new ApiClient(activity.getApplicationContext()))
				.postForm(params, null);
		// A null reply and an unparsable body both publish -1, while a parsed but empty list
		// publishes 2.
		if (s != null) {
			travels = JsonUtils.parseDiaryList(s);
			if (travels != null) {
				if (!travels.isEmpty()) {
					// When this is not a refresh and isInState refuses, the results are dropped
					// and no progress is published.
					if (!refresh) {
						if (!activity.listView.isInState(loadMore)) {
							return null;
						}
						activity.listView.setSuccessed(loadMore);
					}
					publishProgress(new Integer[] { Integer.valueOf(1) });
				} else {
					publishProgress(new Integer[] { Integer.valueOf(2) });
				}
			} else {
				publishProgress(new Integer[] { Integer.valueOf(-1) });
			}
		} else {
			publishProgress(new Integer[] { Integer.valueOf(-1) });
		}
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		if (activity.adapter.count > 0) {
			activity.listView.setVisibility(View.VISIBLE);
		} else {
			activity.listView.setVisibility(View.GONE);
		}
		activity.listView.postScrollBack();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Integer[] progress = (Integer[]) values;
		if (progress[0].intValue() == 0) {
			activity.titleView.setVisibility(View.GONE);
			activity.progressBar.setVisibility(View.VISIBLE);
		} else if (progress[0].intValue() == 1) {
			activity.progressBar.setVisibility(View.GONE);
			activity.titleView.setVisibility(View.GONE);
			// Page 1 replaces the rows so a refresh does not duplicate them. count is reset from
			// items.size() because getCount returns count.
			if (activity.page == 1) {
				activity.adapter.count = 0;
				activity.adapter.items.clear();
			}
			activity.adapter.items.addAll(travels);
			activity.adapter.count = activity.adapter.items.size();
			activity.adapter.notifyDataSetChanged();
			activity.listView.resetHintState();
		} else if (progress[0].intValue() == 2) {
			// An empty first page shows a disabled empty-list message in the title, while an empty
			// later page marks the list as ended.
			if (activity.page == 1) {
				activity.titleView.setText("没有笔记");
				activity.titleView.setVisibility(View.VISIBLE);
				activity.progressBar.setVisibility(View.GONE);
				activity.titleView.setEnabled(false);
				activity.listView.resetHintState();
			} else {
				activity.listView.setEnded();
			}
		} else if (progress[0].intValue() == -1) {
			if (activity.page == 1) {
				if (activity.adapter.isEmpty()) {
					activity.titleView.setVisibility(View.VISIBLE);
					activity.progressBar.setVisibility(View.GONE);
					activity.titleView.setText("点击重新加载");
					activity.titleView.setEnabled(true);
				} else {
					activity.listView.setFailed(loadMore);
				}
			} else {
				// A failed later page rolls page back by one, for example from 4 to 3.
				activity.listView.setFailed(loadMore);
				activity.page = activity.page - 1;
			}
		}
	}
}
