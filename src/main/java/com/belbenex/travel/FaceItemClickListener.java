/*
 * Inserts the code of the tapped emoji at the cursor of the comment input, then re-renders the
 * whole text with emoji images.
 */
package com.belbenex.travel;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.FaceResources;

final class FaceItemClickListener implements AdapterView.OnItemClickListener {
    
    final CommentPublishActivity activity;
    
    FaceItemClickListener(CommentPublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {

        Editable editable = activity.contentEdit.getText();

        int checkedPosition = activity.contentEdit.getSelectionStart();

        String ketStr = FaceResources.faceCodes[position];
        // The code is cut just after its first ']', dropping anything beyond it; without a ']'
        // indexOf gives -1, index becomes 0, and an empty string is inserted.
        int index = ketStr.indexOf("]") + 1;
        ketStr = ketStr.substring(0, index);

        editable.insert(checkedPosition, ketStr);

        checkedPosition += ketStr.length();
        // The cursor after the insertion is stored as a tag on the input, e.g. cursor 5 plus a
        // 4-character code stores 9.
        activity.contentEdit.setTag(R.id.tag_selection, Integer.valueOf(checkedPosition));

        activity.emojiManager.showEmoji(activity.contentEdit, editable.toString());
    }
}
