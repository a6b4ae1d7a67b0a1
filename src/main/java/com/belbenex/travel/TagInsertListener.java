package com.belbenex.travel;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.FaceResources;

/**
 * Inserts the face code chosen in the grid at the caret of the diary text.
 */
final class TagInsertListener implements AdapterView.OnItemClickListener {
    final DiaryPublishActivity activity;

    TagInsertListener(DiaryPublishActivity owner) {
        activity = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View item, int index, long id) {
        Editable text = activity.contentEdit.getText();
        int cursorPosition = activity.contentEdit.getSelectionStart();
        // The grid position indexes faceCodes, so faceCodes must stay in the same order as the
        // faceIcons that PublishFaceGridAdapter shows.
        String tag = FaceResources.faceCodes[index];
        // keep only the "[...]" code part of the entry
        tag = tag.substring(0, tag.indexOf("]") + 1);
        text.insert(cursorPosition, tag);
        cursorPosition += tag.length();
        // The caret after the inserted code is stored under tag_selection before highlightText
        // runs. CachedDiaryLoadTask sets the same tag before making the same call.
        activity.contentEdit.setTag(R.id.tag_selection, cursorPosition);
        activity.databaseHelper.showEmoji(activity.contentEdit, text.toString());
    }
}
