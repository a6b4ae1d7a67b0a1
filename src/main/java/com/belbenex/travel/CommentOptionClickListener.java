/*
 * Handles the option picked in the dialog shown for a tapped comment. It closes the dialog and
 * stores the comment at the saved row position as the fragment's selectedComment. Option 0 opens
 * an emoji reply dialog whose submit button posts the reply. Option 1 opens the diary the comment
 * belongs to.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.belbenex.travel.util.DialogUtils;

final class CommentOptionClickListener implements AdapterView.OnItemClickListener {

    final MessageCommentItemClickListener owner;
    private final Dialog dialog;
    private final int position;

    CommentOptionClickListener(MessageCommentItemClickListener owner, Dialog dialog, int position) {
        this.owner = owner;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dialog.dismiss();
        // This uses the row position captured at construction, not the option index passed in.
        // selectedComment must be set before either branch, because the reply task and the diary
        // intent both read it.
        owner.fragment.selectedComment = owner.fragment.comments.get(this.position);
        if (position == 0) {// 回复评论
            View[] dialogViews = DialogUtils.showEmojiDialog(owner.fragment.activity,
                    owner.fragment.emojiManager, "回复评论", "输入回复内容", "");
            // showEmojiDialog returns the input field at index 0 and the submit button at
            // index 1.
            EditText editText = (EditText) dialogViews[0];
            Button postButton = (Button) dialogViews[1];
            postButton.setOnClickListener(new ReplySubmitClickListener(this, editText));
        } else if (position == 1) {// 查看笔记
            Intent intent = new Intent(owner.fragment.activity, DiaryContentActivity.class);
            intent.putExtra("did", owner.fragment.selectedComment.did);
            intent.putExtra("from", "MessageCommentFragment");
            // Uses request code 100. Option indexes other than 0 and 1 only dismiss the dialog.
            owner.fragment.startActivityForResult(intent, 100);
        }
    }
}
