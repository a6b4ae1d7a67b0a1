/*
 * Loads one page of comment notifications for MessageCommentFragment and shares that fragment's
 * page, commentCount, comment list and views. onPreExecute may show the progress layer.
 * doInBackground posts getUnreadNotifiction for fragment.page and picks a status, and
 * onPostExecute updates the views, the list and the count from it. The task reads page as it was
 * already set, and changes it only when a later page fails, stepping it back so the next load-more
 * repeats that page.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.MessageCommentBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fetches one page for fragment.page. It returns -1 on network or parse failure, 0 for an empty
 * page, 1 when rows arrived (onPostExecute stores them) and 2 when the response is dropped.
 */
final class MessageCommentLoadTask extends BackgroundTask {

    final MessageCommentFragment fragment;
    private final boolean showLoading;
    /**
     * Passed to isInState, setSuccessed and setFailed to choose between the refresh and load-more
     * states. It also turns off the end-of-data check when true.
     */
    private final boolean refresh;
    /**
     * Rows parsed in doInBackground. onPostExecute adds them to fragment.comments only for status
     * 1.
     */
    private ArrayList<MessageCommentBean> comments;

    MessageCommentLoadTask(MessageCommentFragment fragment, boolean showLoading, boolean refresh) {
        this.fragment = fragment;
        this.showLoading = showLoading;
        this.refresh = refresh;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("method_name", "getUnreadNotifiction");
        paramsMap.put("page", String.valueOf(fragment.page));
        paramsMap.put("uid", fragment.userId);
        // A null result, like a null parse, returns -1.
        String result = new ApiClient(fragment.activity).postForm(paramsMap, null);
        if (result != null) {
            comments = JsonUtils.parseMessageComments(result);
            if (comments != null) {
                if (comments.isEmpty())
                    return 0;
                // Only pull-started loads (showLoading false) check the list state and the end of
                // data.
                if (!showLoading) {
                    // If the list has left the refresh or load-more state it was started for, the
                    // response is discarded.
                    if (!fragment.listView.isInState(refresh))
                        return 2;
                    // The count is read from the first row only.
                    final String count = comments.get(0).count;
                    // On load-more, a server count equal to the rows already held means nothing
                    // new. For example, 20 held and count "20" marks the list ended. A non-numeric
                    // count throws.
                    if (count != null && Integer.valueOf(count) == fragment.commentCount && !refresh) {
                        fragment.listView.setEnded();
                        return 2;
                    } else {
                        // Tells the list that its pull load succeeded before onPostExecute applies
                        // the rows.
                        fragment.listView.setSuccessed(refresh);
                    }
                }
                return 1;
            }
        }
        return -1;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Only a non-pull load of page 1 shows the progress layer.
        if (fragment.page == 1 && showLoading) {
            fragment.emptyText.setVisibility(View.GONE);
            fragment.progressBar.setVisibility(View.VISIBLE);
            fragment.progressLayer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        // Every return in doInBackground is a boxed int from -1 to 2, so the cast holds.
        final int status = (Integer) result;
        // Status 2 has no case, so a dropped response changes nothing except the scroll-back
        // below.
        switch (status) {
            // On page 1 with no rows, a tappable retry is shown. Otherwise the list is marked
            // failed (on page 1 the progress layer goes), and on later pages page steps back so
            // the next load-more asks for the same page again.
            case -1:
                if (fragment.page == 1) {
                    if (fragment.comments.isEmpty()) {
                        fragment.emptyText.setText("点击重新加载");
                        fragment.emptyText.setVisibility(View.VISIBLE);
                        fragment.emptyText.setEnabled(true);
                        fragment.progressBar.setVisibility(View.GONE);
                        fragment.listView.resetHintState();
                    } else {
                        fragment.progressLayer.setVisibility(View.GONE);
                        fragment.listView.setFailed(refresh);
                    }
                } else {
                    fragment.listView.setFailed(refresh);
                    fragment.page--;
                }
                break;
            // An empty page 1 clears all rows and shows a tappable empty message. An empty later
            // page marks the end.
            case 0:
                if (fragment.page == 1) {
                    fragment.commentCount = 0;
                    fragment.comments.clear();
                    fragment.progressLayer.setVisibility(View.VISIBLE);
                    fragment.progressBar.setVisibility(View.GONE);
                    fragment.emptyText.setVisibility(View.VISIBLE);
                    fragment.emptyText.setText("没有评论，点击刷新");
                    fragment.emptyText.setEnabled(true);
                    fragment.listView.resetHintState();
                } else {
                    fragment.listView.setEnded();
                }
                // Notified on both branches, so a page-1 list that was just cleared is redrawn
                // empty.
                fragment.adapter.notifyDataSetChanged();
                break;
            case 1:
                fragment.progressLayer.setVisibility(View.GONE);
                fragment.listView.resetHintState();
                // Page 1 replaces the list and later pages append.
                if (fragment.page == 1) {
                    fragment.commentCount = 0;
                    fragment.comments.clear();
                }
                fragment.comments.addAll(comments);
                // commentCount tracks the rows now held. A later load-more in doInBackground
                // compares the server count against it to detect the end of data.
                fragment.commentCount = fragment.comments.size();
                fragment.adapter.notifyDataSetChanged();
                break;
        }
        // Runs for every status, including 2.
        fragment.listView.postScrollBack();
    }
}
