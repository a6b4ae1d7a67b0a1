/*
 * Closes the report dialog and starts ReportDiaryTask with the tapped row's position as the report
 * type; the task reaches the activity through this listener.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

final class ReportItemClickListener implements AdapterView.OnItemClickListener {
    
    final DiaryContentActivity activity;
    
    private final Dialog dialog;

    ReportItemClickListener(DiaryContentActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }
    
    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
                                  long id) {
        dialog.dismiss();
        new ReportDiaryTask(this, position).execute(new Void[0]);
    }
}
