/*
 * Submits the reply typed in the emoji dialog. Trimmed text that is empty only shows a toast and
 * leaves the dialog open. Otherwise the dialog's root view is hidden, and PostReplyTask posts the
 * text for the fragment's selected comment.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.EditText;

final class ReplySubmitClickListener implements View.OnClickListener {

    final CommentOptionClickListener owner;
    private final EditText replyText;

    ReplySubmitClickListener(CommentOptionClickListener owner, EditText replyText) {
        this.owner = owner;
        this.replyText = replyText;
    }

    @Override
    public final void onClick(View v) {
        String content = replyText.getText().toString().trim();
        if (!content.equals("")) {
            // 隐藏对话框并提交回复
            View dialogView = v.getRootView();
            dialogView.setVisibility(View.GONE);
            new PostReplyTask(owner.owner.fragment).execute(new String[] { content });
        } else {
            owner.owner.fragment.showToast("内容不能为空");
        }
    }
}
