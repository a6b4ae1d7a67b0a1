/*
 * Handles the resend prompt's button: it closes the dialog and hands the list of cached diaries,
 * supplied at construction, to the activity to send again.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

import java.util.ArrayList;

final class ResendCacheListener implements View.OnClickListener {
    final DiaryPublishActivity activity;
    private final Dialog dialog;
    private final ArrayList list;

    ResendCacheListener(DiaryPublishActivity owner, Dialog dlg, ArrayList arrayList) {
        activity = owner;
        dialog = dlg;
        list = arrayList;
    }

    @Override
    public final void onClick(View button) {
        dialog.dismiss();
        activity.sendCachedDiaries(list);
    }
}
