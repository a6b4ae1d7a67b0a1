/*
 * Loads one page of travels for one pager tab. The request runs off the UI thread. Results are
 * reported through progress codes, and onProgressUpdate applies each code to that tab's empty
 * text, progress bar, adapter and list. Page 1 replaces the list and later pages append.
 * onPostExecute then sets the list's visibility from the row count and saves the tab's rows under
 * a per-tab key.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.TextView;

import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class TravelListLoadTask extends BackgroundTask {
    final TravelListFragment fragment;
    private final int position;
    /**
     * Holds the constructor's showProgressBar flag. It controls both the page-1 spinner and
     * whether results are used without checking the list state.
     */
    private final boolean reloadFirstPage;
    private final boolean showFooter;
    
    View pageView;
    PullRefreshListView listView;
    TextView emptyText;
    View progressBar;
    TravelListAdapter adapter;
    /**
     * Read from the page view's tag. A failed later page writes a lower value back.
     */
    int page;
    /**
     * Set in doInBackground and read in onProgressUpdate for code 3.
     */
    private ArrayList travels;
    
    TravelListLoadTask(final TravelListFragment fragment, final int position, final boolean showProgressBar, final boolean showFooter) {
	this.fragment = fragment;
	this.position = position;
	reloadFirstPage = showProgressBar;
	this.showFooter = showFooter;
    }
    
    @Override
    protected final Object doInBackground(final Object... params) {
	pageView = (View) fragment.pageViews.get(position);
	listView = (PullRefreshListView) pageView.findViewById(R.id.lv);
	emptyText = (TextView) pageView.findViewById(R.id.tv);
	progressBar = pageView.findViewById(R.id.pb);
	adapter = (TravelListAdapter) listView.getAdapter();
	// Unboxes the tag, so the tag must already hold an Integer.
	page = (Integer) pageView.getTag(R.id.tag_page);
	
	// 未登录显示"点击登录"
	if (fragment.userId == null && position == 2) {
	    // Progress codes: 0 spinner, 1 login prompt (it also empties the list), 3 show results,
	    // 4 failure, 5 no more items.
	    publishProgress(new Integer[] { 1 });
	} else {
	    // 显示进度提示(只更新第一页)
	    if ((page == 1) && reloadFirstPage) {
		publishProgress(new Integer[] { 0 });
	    }
	    final Map<String, String> data = new HashMap<String, String>();
	    if (position == 0) {
		data.put("method_name", "recommendOrg");
	    } else if (position == 1) {
		data.put("method_name", "seaOrg");
	    } else if (position == 2) {
		data.put("method_name", "followerOrg");
	    }
	    // uid is sent on every tab and may be null on the first two.
	    data.put("page", page + "");
	    data.put("uid", fragment.userId);
	    final String json = new ApiClient(fragment.activity).postForm(data, null);
	    if (json != null) {
		travels = JsonUtils.parseTravelList(json);
		if (travels != null) {
		    if (!travels.isEmpty()) {
			// On a non-first-page load, rows are used only if the list is in the state for
			// showFooter. Otherwise the task returns without publishing, and the fetched rows are
			// dropped.
			if (!reloadFirstPage && listView.isInState(showFooter)) {
			    listView.setSuccessed(showFooter);
			} else if (!reloadFirstPage) {
			    return null;
			}
			// 成功获取数据
			publishProgress(new Integer[] { 3 });
		    } else {
			// 加载完毕
			publishProgress(new Integer[] { 5 });
		    }
		} else {
		    // 加载失败
		    publishProgress(new Integer[] { 4 });
		}
	    } else {
		// 加载失败
		publishProgress(new Integer[] { 4 });
	    }
	}
	
	return null;
    }
    
    @Override
    protected final void onPostExecute(final Object result) {
	// Runs after every outcome, including the login prompt, which has already set itemCount to 0
	// and hidden the list.
	if (adapter.itemCount > 0) {
	    listView.setVisibility(View.VISIBLE);
	} else {
	    listView.setVisibility(View.GONE);
	}
	listView.postScrollBack();
	// The saved list is whatever the adapter now holds, even after a failure.
	fragment.activity.saveList(fragment.cacheKeyPrefix + position, adapter.travels, TravelBean.class);
    }
    
    @Override
    protected final void onProgressUpdate(final Object[] values) {
	final Integer[] progress = (Integer[]) values;
	if (progress[0] == 0) {
	    emptyText.setVisibility(View.GONE);
	    progressBar.setVisibility(View.VISIBLE);
	} else if (progress[0] == 1) {
	    // Both are emptied together so getCount stays in line with travels.
	    adapter.itemCount = 0;
	    adapter.travels.clear();
	    emptyText.setVisibility(View.VISIBLE);
	    progressBar.setVisibility(View.GONE);
	    emptyText.setText("点击登录");
	    emptyText.setEnabled(true);
	} else if (progress[0] == 3) {
	    // 显示列表
	    emptyText.setVisibility(View.GONE);
	    progressBar.setVisibility(View.GONE);
	    // Page 1 replaces the rows; later pages append. For example, 10 new rows after 20 gives
	    // itemCount 30.
	    if (page == 1) {
		adapter.itemCount = 0;
		adapter.travels.clear();
	    }
	    adapter.travels.addAll(travels);
	    adapter.itemCount = adapter.travels.size();
	    adapter.notifyDataSetChanged();
	    listView.resetHintState();
	} else if (progress[0] == 4) {
	    // On page 1 with rows already shown, the old rows stay and only a failure hint appears.
	    if (page == 1) {
		if (adapter.isEmpty()) {
		    emptyText.setVisibility(View.VISIBLE);
		    progressBar.setVisibility(View.GONE);
		    emptyText.setText("点击重新加载");
		    emptyText.setEnabled(true);
		    listView.resetHintState();
		} else {
		    listView.setFailed(showFooter);
		}
	    } else {
		listView.setFailed(showFooter);
		// The stored page drops back by one, so the tag again names the last page that loaded.
		pageView.setTag(R.id.tag_page, --page);
	    }
	} else if (progress[0] == 5) {
	    // An empty first page shows a non-clickable message. Later pages just mark the end of the
	    // list.
	    if (page == 1) {
		emptyText.setVisibility(View.VISIBLE);
		progressBar.setVisibility(View.GONE);
		emptyText.setText("没有旅行");
		emptyText.setEnabled(false);
		listView.resetHintState();
	    } else {
		listView.setEnded();
	    }
	}
    }
}
