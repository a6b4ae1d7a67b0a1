/*
 * Confirms a resend for PublishCacheSendTask: it closes the dialog and passes that task's
 * unsentDiaries, read at click time, back to the task's activity.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

final class ResendConfirmListener implements View.OnClickListener {
    final PublishCacheSendTask task;
    private final Dialog dialog;

    ResendConfirmListener(PublishCacheSendTask owner, Dialog dlg) {
        task = owner;
        dialog = dlg;
    }

    @Override
    public final void onClick(View button) {
        dialog.dismiss();
        task.activity.sendCachedDiaries(task.unsentDiaries);
    }
}
