/*
 * Loads one page of diaries for one tab of DiaryListFragment. doInBackground looks up the tab's
 * page view, list, empty text, spinner and adapter in owner.pages and reads the page number from
 * the view tag. It then posts a travelDiary request and reports one outcome code through
 * publishProgress. onProgressUpdate changes the views and the adapter on the UI thread, and
 * onPostExecute shows or hides the list, scrolls back and caches the rows. Both UI callbacks use
 * the view fields that doInBackground fills in, and the page tag is shared with
 * DiaryListPagerAdapter and PageRefreshListener.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.TextView;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Fetches one page of diaries for one tab. doInBackground only picks an outcome code from 0 to 4,
 * and onProgressUpdate applies it to the list.
 */
final class DiaryListLoadTask extends BackgroundTask {
    final DiaryListFragment owner;
    /**
     * These view fields stay unset until doInBackground looks them up. onProgressUpdate and
     * onPostExecute read them afterwards.
     */
    TextView emptyText;
    View progressBar;
    PullRefreshListView listView;
    DiaryListAdapter adapter;
    /**
     * Copy of the page tag taken at the start. onProgressUpdate branches on it, and it is stepped
     * back and written to the tag when a later page fails.
     */
    int pageNumber;
    View page;
    /**
     * Passed to the list's isInState, setSuccessed and setFailed, so the list checks and updates
     * the state that matches this load.
     */
    private final boolean loadMore;
    /**
     * When true, the list-state check is skipped, and a page-1 load shows the spinner.
     */
    private final boolean refresh;
    private final int tabIndex;
    /**
     * Rows parsed in doInBackground. Only code 2 appends them to the adapter.
     */
    private ArrayList diaries;

    DiaryListLoadTask(DiaryListFragment owner, int tabIndex, boolean refresh, boolean loadMore) {
        this.owner = owner;
        this.tabIndex = tabIndex;
        this.refresh = refresh;
        this.loadMore = loadMore;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // owner.pages holds one view per tab, indexed by tabIndex.
        page = (View) owner.pages.get(tabIndex);
        listView = (PullRefreshListView) page.findViewById(R.id.lv);
        emptyText = (TextView) page.findViewById(R.id.tv);
        progressBar = page.findViewById(R.id.pb);
        adapter = (DiaryListAdapter) listView.getAdapter();

        // The page number is kept in the page view's tag. Callers set it to 1 before a fresh load,
        // and PageRefreshListener increments it for "load more".
        pageNumber = (Integer) page.getTag(R.id.tag_page);
        // Tab 2 without a user id sends no request. The rows are cleared and the login prompt is
        // shown (code 1, on the UI thread).
        if (owner.userId == null && tabIndex == 2) {
             publishProgress(new Integer[]{1});
             return null;
        }
        // The spinner (code 0) appears only for a page-1 load with refresh set.
        if ((pageNumber == 1) && refresh) {
             publishProgress(new Integer[]{0});
        }
        HashMap form = new HashMap();
        form.put("method_name", "travelDiary");
        form.put("page", pageNumber+"");
        // The tab index maps to the request "type": 0 → "5", 1 → "4", 2 → "2". Any other index
        // sends no type.
        if (tabIndex == 0) {
            form.put("type", "5");
        } else if (tabIndex == 1) {
            form.put("type", "4");
        } else if (tabIndex == 2) {
            form.put("type", "2");
        }
        // userId may be null here for tabs 0 and 1, because only tab 2 stops early on a missing
        // id.
        form.put("uid", owner.userId);
        ApiClient client = new ApiClient(owner.activity);
        // A null result means the request failed, and it falls through to code 4.
        String result = client.postForm(form, null);

        if (result != null) {
            diaries = JsonUtils.parseDiaryList(result);
            if (diaries != null) { //解析成功
                if (!diaries.isEmpty()) { //有数据
                    // On a non-refresh load, the rows are dropped unless the list is still in the
                    // state that matches loadMore.
                    if (!refresh) {
                        if (!listView.isInState(loadMore)) {
                            // Returning without publishing leaves the rows and hints as they were,
                            // so a response that arrives after the list changed state is ignored.
                            return null;
                        }
                        // Tells the list that its load succeeded before the rows are applied in
                        // code 2.
                        listView.setSuccessed(loadMore);
                    }
                    publishProgress(new Integer[]{2});
                    return null;
                }
                // The response parsed but held no rows. This shows the empty text on page 1 and
                // the end-of-list state on later pages.
                publishProgress(new Integer[]{3});
                return null;
            }
        }
        // A null response and a failed parse both end here as code 4.
        publishProgress(new Integer[]{4});
        return null;
    }

    /**
     * The list is hidden while the adapter counts no rows. The current rows are cached under
     * cacheKeyPrefix + tabIndex, so DiaryListPagerAdapter can show them at once next time.
     */
    @Override
    protected void onPostExecute(Object result) {
        // adapter.count decides visibility. Because code 2 keeps count equal to diaries.size(), an
        // empty result leaves the list hidden.
        if (adapter.count > 0) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
        }
        listView.postScrollBack();
        //缓存当前列表数据
        owner.activity.saveList(owner.cacheKeyPrefix + tabIndex, adapter.diaries, DiaryBean.class);
    }

    @Override
    protected void onProgressUpdate(Object[] values){
        // doInBackground always publishes a one-element Integer array, so v[0] is the outcome
        // code.
        Integer[] v = (Integer[]) values;
        if (v[0] == 0) { //刷新或加载第一页
            emptyText.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
        } else if (v[0] == 1) { //需要登录
            // The rows are dropped, and the empty text becomes an enabled login prompt. Its click
            // goes to the listener that DiaryListPagerAdapter set on this view.
            adapter.count = 0;
            adapter.diaries.clear();
            adapter.notifyDataSetChanged();
            emptyText.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyText.setText("点击登录"); //显示登录按钮 TextView
            emptyText.setEnabled(true);
        } else if (v[0] == 2) {  //更新列表数据
            progressBar.setVisibility(View.GONE);
            emptyText.setVisibility(View.GONE);
            // Page 1 replaces the rows and later pages append to them. count must follow
            // diaries.size(), or getCount and getView disagree.
            if (pageNumber == 1) {
                adapter.count = 0;
                adapter.diaries.clear();
            }
            adapter.diaries.addAll(diaries);
            adapter.count = adapter.diaries.size();
            adapter.notifyDataSetChanged();
            listView.resetHintState();
        } else if (v[0] == 3) { //没有更多数据了
            if (pageNumber == 1) {
                emptyText.setText("没有笔记");
                emptyText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                // Disabled so that tapping the "no diaries" text does nothing, unlike the login
                // and retry prompts, which stay enabled.
                emptyText.setEnabled(false);
                listView.resetHintState();
            } else {
                // An empty later page keeps the rows already shown and only marks the list as
                // ended.
                listView.setEnded();
            }
        } else if (v[0]==4) { //加载数据失败
            if (pageNumber == 1) {
                // The retry text is only shown when the list has no rows. Otherwise the list shows
                // its own failure hint.
                if (adapter.isEmpty())  { //列表为空,显示重新加载
                    emptyText.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    emptyText.setText("点击重新加载");
                    emptyText.setEnabled(true);
                } else {
                    listView.setFailed(loadMore);
                }
            } else {
                listView.setFailed(loadMore);
                // A failed later page steps the tag back, so the next "load more" asks for the
                // same page again. Example: tag 3 fails → 2 → the next increment asks for 3.
                page.setTag(R.id.tag_page, --pageNumber);
            }
        }
    }
}
