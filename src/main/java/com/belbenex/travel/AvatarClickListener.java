/*
 * Opens the user screen for the comment whose avatar was tapped. It passes that comment's uid and
 * author as the "uid" and "user_name" extras, and the adapter's fragment starts the activity.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.MessageCommentBean;

final class AvatarClickListener implements View.OnClickListener {

    final CommentListAdapter adapter;
    private final MessageCommentBean comment;

    AvatarClickListener(CommentListAdapter adapter, MessageCommentBean comment) {
        this.adapter = adapter;
        this.comment = comment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.fragment.activity, UserActivity.class);
        intent.putExtra("uid", comment.uid);
        intent.putExtra("user_name", comment.author);
        adapter.fragment.startActivity(intent);
    }
}
