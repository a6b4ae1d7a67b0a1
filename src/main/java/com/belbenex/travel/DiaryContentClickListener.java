/*
 * Dispatches clicks on the diary reading screen by view id to back, index, share, report, reply or
 * a diary reload.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.CommentBean;

final class DiaryContentClickListener implements View.OnClickListener {

    final DiaryContentActivity activity;
    
    DiaryContentClickListener(DiaryContentActivity activity) {
        this.activity = activity;

    }

    @Override
    public final void onClick(View view) {
        switch (view.getId()) {

            case R.id.ib_back:
                activity.onBackPressed();
                // Returning here has the same effect as break, since nothing follows the switch.
                return;

            case R.id.ib_index:
                activity.goToIndex();
                break;

            case R.id.ib_share_diary:
                activity.showShareDialog();
                break;

            case R.id.ib_report_diary:
                activity.showReportDialog();
                break;

            // Replying needs a signed-in user. Passing null opens the publish screen for a new
            // comment on the diary rather than a reply to a comment, and guests are sent to login.
            case R.id.ib_reply_diary:

                if (activity.user != null) {
                    activity.openCommentPublish((CommentBean) null);

                } else {
                    activity.startActivity(new Intent(activity.getApplicationContext(),
                        LoginActivity.class));
                }
                break;

            case R.id.tv:
                activity.loadDiary();
                break;

            default:
                break;
        }

    }
}
