/*
 * Handles taps on the face grid. It looks up the face code for the tapped position and inserts its
 * bracketed part into contentEdit at the caret. It then records where the caret should land and
 * has emojiManager redraw the whole text.
 */
package com.belbenex.travel;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.FaceResources;

/**
 * Inserts the face code chosen in the grid at the caret of the diary text.
 */
final class PublishFaceItemClickListener implements AdapterView.OnItemClickListener {
    final DiaryPublishActivity activity;

    PublishFaceItemClickListener(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View item, int index, long id) {
        Editable text = activity.contentEdit.getText();
        // With a selection, the code goes in before it and the selected text is kept.
        int cursorPosition = activity.contentEdit.getSelectionStart();
        // The grid position indexes faceCodes, so faceCodes must stay in the same order as the
        // faceIcons that PublishFaceGridAdapter shows.
        String code = FaceResources.faceCodes[index];
        // keep only the "[...]" code part of the entry
        code = code.substring(0, code.indexOf("]") + 1);
        // An entry without "]" gives indexOf -1 and an empty code, so nothing is inserted and the
        // caret stays where it was.
        text.insert(cursorPosition, code);
        // For example, inserting a 4-character code at position 10 moves the caret to 14.
        cursorPosition += code.length();
        // The caret after the inserted code is stored under tag_selection before showEmoji
        // runs. CachedDiaryLoadTask sets the same tag before making the same call.
        activity.contentEdit.setTag(R.id.tag_selection, cursorPosition);
        activity.emojiManager.showEmoji(activity.contentEdit, text.toString());
    }
}
