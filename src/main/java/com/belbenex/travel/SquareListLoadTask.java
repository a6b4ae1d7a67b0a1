/*
 * Loads one page for one of three square lists (type 0 tags, 1 destinations, 2 experts) into the
 * adapter already set on the given list view. The background step reads the adapter's state,
 * fetches and parses the page, and reports through publishProgress codes. Code 0 shows the loading
 * view on an empty list, 1 means results are ready, 2 means an empty page and -1 means failure.
 * onProgressUpdate applies each code on the UI thread, and onPostExecute then shows or hides the
 * list by its final count.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belbenex.travel.bean.SearchDestinationBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class SquareListLoadTask extends BackgroundTask {

	final SearchActivity activity;
	private final PullRefreshListView listView;
	/**
	 * Picks both the adapter class and the request method. Any value other than 0, 1 or 2 fetches
	 * nothing.
	 */
	private final int type;
	private SelectiveTagsAdapter tagAdapter;
	private DestinationAdapter mddAdapter;
	private SearchExpertAdapter travelerAdapter;
	/**
	 * loadMore skips the pull-state check. fromRefresh picks the state that must still hold and is
	 * passed to the list's success and failure calls.
	 */
	private final boolean loadMore, fromRefresh;
	private BaseAdapter adapter;
	private TextView emptyText;
	private View loadingView;
	/**
	 * Snapshot of the adapter's page at start, used to decide between replacing and appending, and
	 * for first-page messages.
	 */
	private int page;
	// One parsed page (and the tag list's top items), put into the adapter by onProgressUpdate.
	private ArrayList results, tops;
	
	SquareListLoadTask(SearchActivity activity, PullRefreshListView listView, int type, boolean loadMore, boolean refresh) {
		this.activity = activity;
		this.listView = listView;
		this.type = type;
		this.loadMore = loadMore;
		this.fromRefresh = refresh;
	}
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Adapter, empty text and loading view are read once here so every progress update works
		// on the same objects.
		adapter = (BaseAdapter) listView.getAdapter();
		Map<String, String> map = new HashMap<String, String>();
		map.put("uid", activity.userId);
		switch (type) {
		case 0:
			tagAdapter = (SelectiveTagsAdapter) adapter;
			emptyText = tagAdapter.messageView;
			loadingView = tagAdapter.progressView;
			page = tagAdapter.page;
			// The loading view appears only when nothing is listed yet. A filled list keeps its
			// rows during the fetch.
			if (tagAdapter.getCount() == 0) {
				publishProgress(new Integer[] { 0 });
			}
			map.put("method_name", "square_tag");
			map.put("page", tagAdapter.page + "");
			String jsonString = new ApiClient(activity.getApplicationContext()).postForm(map, null);
			if (jsonString != null) {
				// Tops come from the same response, but only the parsed tag list decides the
				// outcome.
				ArrayList tops = JsonUtils.parseSearchTops(jsonString);
				ArrayList tags = JsonUtils.parseSearchTags(jsonString);
				if (tags != null) {
					if (!tags.isEmpty()) {
						// For a first load or refresh (not load-more), a page is applied only
						// while the list is still in the matching pull state. Otherwise it is
						// dropped and handled as a failed page, and the switch exits without
						// touching the adapter's data.
						if (!loadMore) {
							if (listView.isInState(fromRefresh)) {
								listView.setSuccessed(fromRefresh);
							} else {
								publishProgress(new Integer[] { -1 });
								tagAdapter.loaded = false;
								break;
							}
						}
						this.tops = tops;
						results = tags;
						publishProgress(new Integer[] { 1 });
					} else {
						publishProgress(new Integer[] { 2 });
					}
				} else {
					// An unparsable response is reported the same way as no response.
					publishProgress(new Integer[] { -1 });
				}
			} else {
				publishProgress(new Integer[] { -1 });
			}
			// Cleared after every outcome except the dropped-page break, which clears it itself,
			// so another load can start.
			tagAdapter.loaded = false;
			break;
		case 1:
			mddAdapter = (DestinationAdapter) adapter;
			emptyText = mddAdapter.emptyText;
			loadingView = mddAdapter.loadingView;
			page = mddAdapter.page;
			// Loading view shown only for an empty destination list.
			if (mddAdapter.getCount() == 0) {
				publishProgress(new Integer[] { 0 });
			}
			map.put("method_name", "square_mdd");
			map.put("page", mddAdapter.page + "");
			String jsonString2 = new ApiClient(activity.getApplicationContext()).postForm(map, null);
			if (jsonString2 != null) {
				ArrayList<SearchDestinationBean> destinations = JsonUtils.parseSearchDestinations(jsonString2);
				if (destinations != null) {
					if (!destinations.isEmpty()) {
						if (!loadMore) {
							if (listView.isInState(fromRefresh)) {
								listView.setSuccessed(fromRefresh);
							} else {
								publishProgress(new Integer[] { -1 });
								mddAdapter.loading = false;
								break;
							}
						}
						results = destinations;
						publishProgress(new Integer[] { 1 });					
					} else {
						publishProgress(new Integer[] { 2 });
					}
				} else {
					// Missing or unparsable destination data is reported as failure.
					publishProgress(new Integer[] { -1 });
				}
			} else {
				publishProgress(new Integer[] { -1 });
			}
			// Load flag cleared once the destination fetch has finished, whatever its outcome.
			mddAdapter.loading = false;
			break;
		case 2:
			travelerAdapter = (SearchExpertAdapter) adapter;
			emptyText = travelerAdapter.messageView;
        	loadingView = travelerAdapter.progressView;
        	page = travelerAdapter.page;
        	// Loading view shown only for an empty expert list.
        	if (travelerAdapter.getCount() == 0) {
        		publishProgress(new Integer[] { 0 });
        	}
        	map.put("method_name", "square_traveler");
			map.put("page", travelerAdapter.page + "");
			String jsonString3 = new ApiClient(activity.getApplicationContext()).postForm(map, null);
			if (jsonString3 != null) {
				ArrayList experts = JsonUtils.parseSearchExperts(jsonString3);
				if (experts != null) {
					if (!experts.isEmpty()) {
						if (!loadMore) {
							if (listView.isInState(fromRefresh)) {
								listView.setSuccessed(fromRefresh);
							} else {
								publishProgress(new Integer[] { -1 });
								travelerAdapter.loaded = false;
								break;
							}
						}
						results = experts;
						publishProgress(new Integer[] { 1 });
					} else {
						publishProgress(new Integer[] { 2 });
					}
				} else {
					publishProgress(new Integer[] { -1 });
				}
			} else {
				publishProgress(new Integer[] { -1 });
			}
			// Cleared after the expert fetch whatever its outcome.
			travelerAdapter.loaded = false;
			break;
		}
		return null;
	}
	
	@Override
    protected final void onPostExecute(Object result) {
        // Checked after all progress updates have been applied, so an empty adapter hides the
        // list.
        if (adapter.getCount() > 0) {
        	listView.setVisibility(View.VISIBLE);
        } else {
        	listView.setVisibility(View.GONE);
        }
        listView.postScrollBack();
	}

	@Override
	protected final void onProgressUpdate(Object[] param) {
		switch (((Integer[]) param)[0]) {
		case -1:
			// A failed first page on an empty list turns the empty text into a tappable retry
			// prompt. With rows present, only the list's pull state is marked failed.
			if (page == 1) {
				if (adapter.isEmpty()) {
            		emptyText.setVisibility(View.VISIBLE);
            		loadingView.setVisibility(View.GONE);
            		emptyText.setText("点击重新加载");
            		emptyText.setEnabled(true);
            		listView.resetHintState();
            	} else {
            		listView.setFailed(fromRefresh);
            	}
            } else {
            	listView.setFailed(fromRefresh);
            	// A later page that failed steps the adapter's page back so a retry asks for it
            	// again. For example, page 4 fails and becomes 3, and the next load-more makes it
            	// 4.
            	if (type == 0) {
            		tagAdapter.page--;
            	} else if (type == 1) {
            		mddAdapter.page--;
            	} else if (type == 2) {
					travelerAdapter.page--;
				}
            }
			break;
		case 0:
			// Code 0 swaps the empty text for the loading view.
			emptyText.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			break;
		case 1:
			emptyText.setVisibility(View.GONE);
			loadingView.setVisibility(View.GONE);
			// Page 1 replaces the earlier contents; later pages append. Each count covers the whole
			// list.
			if (type == 0) {
				if (page == 1) {
					tagAdapter.count = 0;
					tagAdapter.topItems.clear();
					tagAdapter.tags.clear();
				}
				// Tops are replaced only when the new page brought some. Otherwise page 1 leaves
				// them cleared and later pages keep earlier ones.
				if (tops != null && !tops.isEmpty()) {
					tagAdapter.topItems = tops;
				}
				tagAdapter.tags.addAll(results);
				// Row count comes from the tag count, rounded up. For example, 10 tags give
				// 10 / 2 + 2 = 7 rows, and 11 tags give 8 (the last row holds one tag).
				tagAdapter.count = (tagAdapter.tags.size() + 1) / 2 + 2;
			} else if (type == 1) {
				if (page == 1) {
					mddAdapter.count = 0;
					mddAdapter.items.clear();
				}
				mddAdapter.items.addAll(results);
				mddAdapter.count = mddAdapter.items.size();
			} else if (type == 2) {
				if (page == 1) {
					// The expert adapter tracks its size in expertCount rather than count.
					travelerAdapter.expertCount = 0;
					travelerAdapter.items.clear();
				}
				travelerAdapter.items.addAll(results);
				travelerAdapter.expertCount = travelerAdapter.items.size();
			}
			// Runs for all three types after their item lists and counts are updated.
			adapter.notifyDataSetChanged();
			listView.resetHintState();
			break;
		case 2:
			// An empty first page shows a non-tappable message, and an empty later page marks the
			// list as ended.
			if (page == 1) {
				emptyText.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				emptyText.setText("没有数据");
				emptyText.setEnabled(false);
				listView.resetHintState();
			} else {
				listView.setEnded();
			}
			break;
		}
	}
	
}
