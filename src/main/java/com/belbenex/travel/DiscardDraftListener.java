/*
 * Discards the draft when confirmed: it closes the dialog, empties the text, removes the picture
 * views and clears the path list, so views and paths stay in step.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

final class DiscardDraftListener implements View.OnClickListener {
    final DiaryPublishActivity activity;
    private final Dialog dialog;

    DiscardDraftListener(DiaryPublishActivity owner, Dialog dlg) {
        activity = owner;
        dialog = dlg;
    }

    @Override
    public final void onClick(View button) {
        dialog.dismiss();
        activity.contentEdit.setText("");
        activity.clearPictures();
        activity.imagePaths.clear();
    }
}
