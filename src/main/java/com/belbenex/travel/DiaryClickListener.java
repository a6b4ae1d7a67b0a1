/*
 * Handles the go button in a map marker's info window. When the map shows a single diary it closes
 * the map. Otherwise it opens the diary at the index that the info window parsed from the marker
 * title.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

final class DiaryClickListener implements View.OnClickListener {

    final MarkerInfoAdapter owner;
    private final String index;

    DiaryClickListener(MarkerInfoAdapter owner, String index) {
        this.owner = owner;
        this.index = index;
    }

    @Override
    public final void onClick(View v) {
        // With singleDiary set, the button closes the map instead of opening the diary.
        if (owner.mapActivity.singleDiary) {
            owner.mapActivity.finish();
            return;
        }
        Intent intent = new Intent(owner.mapActivity.getApplicationContext(),
                DiaryContentActivity.class);
        intent.putExtra("from", "MessageCommentFragment");
        // index must be a decimal string naming a valid entry of diaries. Integer.valueOf throws
        // on non-numeric text, and get throws on an out-of-range index.
        intent.putExtra("did",
                owner.mapActivity.diaries.get(Integer.valueOf(index)).id);
        owner.mapActivity.startActivityForResult(intent, 100);
    }
}
