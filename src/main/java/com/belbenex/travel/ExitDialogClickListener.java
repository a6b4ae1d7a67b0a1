/*
 * Confirms leaving the comment publish screen by dismissing the exit dialog first and then
 * finishing the activity.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

final class ExitDialogClickListener implements View.OnClickListener {

    final CommentPublishActivity activity;
    
    private final Dialog dialog;
    
    ExitDialogClickListener(CommentPublishActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;

    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
        activity.finish();
    }
}
