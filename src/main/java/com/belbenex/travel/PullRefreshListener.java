/*
 * Turns the list's pull events into loads. A refresh resets page to 1, any other pull advances
 * page by one, and every load runs with showLoading false.
 */
package com.belbenex.travel;

import com.belbenex.travel.view.RefreshStateListener;

final class PullRefreshListener implements RefreshStateListener {

    final MessageCommentFragment fragment;

    PullRefreshListener(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefreshStateChanged(boolean isRefresh) {
        fragment.page = isRefresh ? 1 : ++fragment.page;
        fragment.loadComments(isRefresh, false);
    }
}
