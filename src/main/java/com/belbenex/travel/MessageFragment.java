/*
 * Hosts the private-conversation list. It builds the pull-to-refresh list with header, footer,
 * adapter and listeners, then starts the first load with the loading screen shown.
 * LoadMessagesTask fills messages and messageCount for the ConversationAdapter, and the empty text
 * doubles as a retry button.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;

import java.util.ArrayList;

/**
 * LoadMessagesTask, MessageRefreshListener and RetryClickListener read and write page, messages and
 * messageCount directly.
 */
public final class MessageFragment extends BaseFragment {

  void loadMessages(final boolean fromTop, final boolean showLoading) {
    new LoadMessagesTask(this, showLoading, fromTop).execute(new Void[0]);
  }

  @Override
  public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
    final View view = inflater.inflate(R.layout.message_content, null);
    listView = (PullRefreshListView) view.findViewById(R.id.lv);
    progressLayer = view.findViewById(R.id.progress_layer);
    emptyText = (TextView) view.findViewById(R.id.tv);
    progressBar = view.findViewById(R.id.pb);

    // The empty text starts disabled, so taps do nothing until a failed or empty first page
    // enables it.
    emptyText.setEnabled(false);
    emptyText.setOnClickListener(retryListener);

    adapter = new ConversationAdapter(this);
    listView.setHeaderView(inflater.inflate(R.layout.header, null));
    listView.setFooterView(inflater.inflate(R.layout.footer, null));
    listView.setAdapter(adapter);
    listView.setImageLoader(imageLoader);
    listView.setOnItemClickListener(itemClickListener);
    listView.setOnRefreshListener(refreshListener);

    loadMessages(false, true);

    return view;
  }

  /**
   * A raw list of MessagePrivateBean items that the adapter and the click listener cast back.
   * messageCount mirrors its size, and getCount returns that count.
   */
  ArrayList messages = new ArrayList();
  ConversationAdapter adapter;
  PullRefreshListView listView;
  private View.OnClickListener retryListener = new RetryClickListener(this);
  private AdapterView.OnItemClickListener itemClickListener = new ConversationClickListener(this);
  private RefreshStateListener refreshListener = new MessageRefreshListener(this);
  /**
   * page is 1-based, and page 1 replaces the list instead of extending it.
   */
  int page = 1;
  TextView emptyText;
  int messageCount = 0;
  View progressBar;
  View progressLayer;

}
