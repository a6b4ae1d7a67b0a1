/*
 * Loads one page of the user's private conversations for a MessageFragment by posting
 * "showMessage", page and uid, and parses the reply into MessagePrivateBean items. doInBackground
 * returns a code: -1 for no reply or a failed parse, 0 for an empty list, 1 for data to show, and
 * 2 for nothing to change. onPostExecute updates the fragment's list, counters and loading views
 * by that code, then asks the list view to scroll back.
 */
package com.belbenex.travel;

import android.view.View;

import com.belbenex.travel.bean.MessagePrivateBean;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

final class LoadMessagesTask extends BackgroundTask {

  LoadMessagesTask(final MessageFragment fragment, final boolean showLoading, final boolean fromTop) {
    this.fragment = fragment;
    this.showLoading = showLoading;
    this.fromTop = fromTop;
  }

  @Override
  protected final Object doInBackground(final Object... params) {
    final Map<String, String> map = new HashMap<String, String>();
    map.put("method_name", "showMessage");
    map.put("page", String.valueOf(fragment.page));
    map.put("uid", fragment.userId);
    final String strJson = new ApiClient(fragment.activity.getApplicationContext()).postForm(map, null);
    if (strJson == null) {
      return -1;
    }

    messageData = JsonUtils.parseMessagePrivates(strJson);
    if (messageData == null) {
      return -1;
    }
    if (messageData.isEmpty()) {
      return 0;
    }

    // Without the loading screen, the result is first checked against the list view's state for
    // this direction, and a result that no longer fits that state is dropped as code 2.
    if (!showLoading) {
      if (!fragment.listView.isInState(fromTop)) {
        return 2;
      }
      final String messageCount = messageData.get(0).pms_num;
      // The first bean's pms_num is compared with messageCount. On a bottom load, equal counts
      // mean there is nothing more to fetch, so the list is marked ended; for example, pms_num
      // "20" with 20 rows shown ends paging.
      if (messageCount != null && Integer.valueOf(messageCount) == fragment.messageCount && !fromTop) {
        fragment.listView.setEnded();
        return 2;
      }
      fragment.listView.setSuccessed(fromTop);
    }

    return 1;
  }

  @Override
  protected final void onPreExecute() {
    super.onPreExecute();
    // The full-screen loading state appears only for a first page requested with showLoading.
    if (fragment.page == 1 && showLoading) {
      fragment.emptyText.setVisibility(View.GONE);
      fragment.progressBar.setVisibility(View.VISIBLE);
      fragment.progressLayer.setVisibility(View.VISIBLE);
    }
  }

  @Override
  protected final void onPostExecute(final Object result) {
    switch ((Integer) result) {
      case -1:
        if (fragment.page == 1) {
          // A failed first page shows the retry prompt only when no rows are shown yet. Otherwise
          // the old rows stay and the progress layer goes.
          if (fragment.messages.isEmpty()) {
            fragment.emptyText.setText("点击重新加载");
            fragment.emptyText.setVisibility(View.VISIBLE);
            fragment.emptyText.setEnabled(true);
            fragment.progressBar.setVisibility(View.GONE);
            fragment.listView.resetHintState();
          } else {
            fragment.progressLayer.setVisibility(View.GONE);
            fragment.listView.setFailed(fromTop);
          }
        } else {
          fragment.listView.setFailed(fromTop);
          // A failed later page rolls page back by one, so the next attempt asks for the same page
          // again.
          --fragment.page;
        }
        break;
      case 0:
        if (fragment.page == 1) {
          fragment.messageCount = 0;
          fragment.messages.clear();
          fragment.progressLayer.setVisibility(View.VISIBLE);
          fragment.progressBar.setVisibility(View.GONE);
          fragment.emptyText.setVisibility(View.VISIBLE);
          fragment.emptyText.setText("没有评论，点击刷新");
          fragment.emptyText.setEnabled(true);
          fragment.listView.resetHintState();
        } else {
          fragment.listView.setEnded();
        }
        fragment.adapter.notifyDataSetChanged();
        break;
      case 1:
        fragment.progressLayer.setVisibility(View.GONE);
        fragment.listView.resetHintState();
        if (fragment.page == 1) {
          fragment.messageCount = 0;
          fragment.messages.clear();
        }
        fragment.messages.addAll(messageData);
        // messageCount follows messages.size() after the append, and the next pms_num check
        // compares against it.
        fragment.messageCount = fragment.messages.size();
        fragment.adapter.notifyDataSetChanged();
      case 2:
    }

    fragment.listView.postScrollBack();
  }

  private final boolean showLoading;
  private final boolean fromTop;
  private final MessageFragment fragment;
  private ArrayList<MessagePrivateBean> messageData;

}
