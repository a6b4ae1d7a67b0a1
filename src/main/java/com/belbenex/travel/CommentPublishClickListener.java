/*
 * Routes clicks on the comment publish screen by view id to going back, toggling the face grid, or
 * publishing.
 */
package com.belbenex.travel;

import android.view.View;

final class CommentPublishClickListener implements View.OnClickListener {
    
    final CommentPublishActivity activity;
    
    CommentPublishClickListener(CommentPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {

            case R.id.ib_back:
                activity.onBackPressed();
                break;

            case R.id.ib_face:
                activity.toggleFaceGrid();
                break;

            case R.id.bt_publish:
                // The trimmed text must be stored before publishComment runs, because
                // CommentSubmitTask reads activity.content when it builds the request.
                activity.content = activity.contentEdit.getText().toString().trim();
                activity.publishComment();
                break;
            default:
                break;
        }
    }
}
