/*
 * Retries loading from page 1, with loading shown, when the empty-state text is tapped. The text
 * is disabled first, so repeated taps start no further loads.
 */
package com.belbenex.travel;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

    final MessageCommentFragment fragment;

    RefreshClickListener(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        if (v == fragment.emptyText) {
            fragment.emptyText.setEnabled(false);
            fragment.page = 1;
            fragment.loadComments(false, true);
        }
    }
}
