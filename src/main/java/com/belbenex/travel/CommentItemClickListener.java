/*
 * Turns a tap on a diary comment into a reply: signed-in users get the publish screen aimed at
 * that comment, and guests are sent to login.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.bean.CommentBean;

final class CommentItemClickListener implements AdapterView.OnItemClickListener {
    
    final DiaryContentActivity activity;
    
    CommentItemClickListener(DiaryContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DiaryCommentAdapter adapter = (DiaryCommentAdapter) parent.getAdapter();

        // Row 0 is not in comments, so position 3 maps to index 2, while position 0 or any
        // position past the list does nothing.
        if (position - 1 >= 0 && position - 1 < adapter.comments.size()) {

            CommentBean commentBean = (CommentBean) adapter.comments.get(position - 1);

            if (activity.user != null) {

                activity.openCommentPublish(commentBean);

            } else {
                activity.startActivity(new Intent(activity.getApplicationContext(),
                    LoginActivity.class));
            }
        }
    }
}
