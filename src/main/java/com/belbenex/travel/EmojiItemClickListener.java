/*
 * Inserts the tapped emoji's code at the chat input's caret and re-renders the input text through
 * the emoji manager.
 */
package com.belbenex.travel;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.FaceResources;

final class EmojiItemClickListener implements AdapterView.OnItemClickListener {
    final ChatActivity activity;

    EmojiItemClickListener(ChatActivity chatActivity) {
        this.activity = chatActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                  long id) {
        Editable editable = this.activity.inputEdit.getText();
        int selectionStart = this.activity.inputEdit.getSelectionStart();
        String emojiString = FaceResources.faceCodes[position];

        // Keeps the code up to and including the first "]": for "[abc]x" that is "[abc]". With no
        // "]", indexOf gives -1 and the inserted text is empty.
        String index = emojiString.substring(0, emojiString.indexOf("]") + 1);
        editable.insert(selectionStart, index);

        // Example: with the caret at 4 and a 5-character code, the caret ends at 9.
        selectionStart += index.length();
        // The caret position after the insert is stored in the tag before showEmoji rewrites the
        // text.
        this.activity.inputEdit.setTag(R.id.tag_selection, Integer.valueOf(selectionStart));
        this.activity.emojiManager.showEmoji(this.activity.inputEdit, editable.toString());
    }
}
