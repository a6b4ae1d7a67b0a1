/*
 * Shows message comments in a pull-to-refresh list. onCreateView wires the list, its
 * CommentListAdapter and three listeners, then starts the first load. Loads run through
 * MessageCommentLoadTask. page tracks which page to fetch, and selectedComment carries the tapped
 * comment to the reply and diary actions.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.belbenex.travel.bean.MessageCommentBean;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RefreshStateListener;

import java.util.ArrayList;

public final class MessageCommentFragment extends BaseFragment {

    /**
     * The adapter reads comments and commentCount separately. commentCount is the row count and
     * must stay within the size of comments.
     */
    ArrayList<MessageCommentBean> comments = new ArrayList<MessageCommentBean>();
    CommentListAdapter adapter;
    PullRefreshListView listView;
    MessageCommentBean selectedComment;
    /**
     * Page numbers are 1-based. A refresh or retry resets page to 1, and each load-more pull
     * advances it, for example from 2 to 3.
     */
    int page = 1;
    View progressLayer;
    TextView emptyText;
    View progressBar;
    private View.OnClickListener refreshClickListener = new RefreshClickListener(this);
    private AdapterView.OnItemClickListener itemClickListener = new MessageCommentItemClickListener(this);
    private RefreshStateListener refreshListener = new PullRefreshListener(this);
    int commentCount = 0;

    void loadComments(boolean refresh, boolean showLoading) {
        // Each call starts a new task. The task's constructor takes showLoading before refresh.
        new MessageCommentLoadTask(this, showLoading, refresh).execute(new Void[0]);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                                   Bundle savedInstanceState) {
        View curView = inflater.inflate(R.layout.message_content, null);
        listView = (PullRefreshListView) curView.findViewById(R.id.lv);
        progressLayer = curView.findViewById(R.id.progress_layer);
        emptyText = (TextView) curView.findViewById(R.id.tv);
        progressBar = curView.findViewById(R.id.pb);
        // The empty-state text starts disabled, so taps on it start nothing until it is enabled
        // again.
        emptyText.setEnabled(false);
        emptyText.setOnClickListener(refreshClickListener);
        adapter = new CommentListAdapter(this);
        listView.setHeaderView(inflater.inflate(R.layout.header, null));
        listView.setFooterView(inflater.inflate(R.layout.footer, null));
        listView.setAdapter(adapter);
        listView.setImageLoader(imageLoader);
        listView.setOnItemClickListener(itemClickListener);
        listView.setOnRefreshListener(refreshListener);
        // The first load is not a refresh and does show loading, fetching page 1.
        loadComments(false, true);
        return curView;
    }
}
