/*
 * Returns the tapped cover's URL to the caller under "url" with result code 1, then closes the
 * chooser.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

final class CoverSelectListener implements AdapterView.OnItemClickListener {
    
    final ChooseTravelCoverActivity activity;
    
    CoverSelectListener(ChooseTravelCoverActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent();
        intent.putExtra("url", (String) activity.covers.get(position));
        activity.setResult(1, intent);
        activity.finish();
    }
}
