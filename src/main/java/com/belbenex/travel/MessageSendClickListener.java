/*
 * Sends the trimmed text from the message field with UserPageSendMessageTask and hides the
 * dialog's root view, or shows a toast when the text is empty.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.TextView;

final class MessageSendClickListener implements View.OnClickListener {

    final UserPageClickListener parent;
    private final TextView messageView;

    MessageSendClickListener(UserPageClickListener parent, TextView messageView) {
        this.parent = parent;
        this.messageView = messageView;
    }

    @Override
    public final void onClick(View v) {
        // Because of the trim, whitespace-only input counts as empty and is never sent.
        String text = messageView.getText().toString().trim();
        if (!text.equals("")) {
            new UserPageSendMessageTask(parent.activity).execute(new String[]{text});
            // The root view is hidden as soon as the task starts, not after the send finishes.
            v.getRootView().setVisibility(View.GONE);
        } else {
            parent.activity.showMediumToast("私信内容不能为空");
        }
    }
}
