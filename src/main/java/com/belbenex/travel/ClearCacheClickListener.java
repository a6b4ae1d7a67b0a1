/*
 * Starts the clear only after confirmation. The dialog is closed first, so it is gone before the
 * task's own progress dialog appears.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

/**
 * Confirm button of the clear-all dialog: closes the dialog, then clears the cached diaries.
 */
final class ClearCacheClickListener implements View.OnClickListener
{
    // 引用父对象
    final CacheDiaryClickListener parent;

    private final Dialog dialog;


    ClearCacheClickListener(CacheDiaryClickListener parent, Dialog dialog)
    {
        this.parent = parent;
        this.dialog = dialog;
    }


    @Override
    public void onClick(View view)
    {
        this.dialog.dismiss();
        new ClearCachedDiariesTask(this).execute();
    }
}
