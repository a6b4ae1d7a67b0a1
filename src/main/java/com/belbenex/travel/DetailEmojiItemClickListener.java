/*
 * Inserts the tapped face code at the input's cursor, then renders the whole input again with
 * emoji. The cursor position is first stored in the input's tag so it can sit just after the
 * inserted code.
 */
package com.belbenex.travel;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;

import com.belbenex.travel.util.FaceResources;

final class DetailEmojiItemClickListener implements AdapterView.OnItemClickListener {

  DetailEmojiItemClickListener(final MessagePrivateDetailActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onItemClick(final AdapterView<?> av, final View v, final int position, final long id) {
    final Editable editable = activity.contentInput.getText();
    final int start = activity.contentInput.getSelectionStart();
    final String tempCode = FaceResources.faceCodes[position];
    // Keeps the face code up to and including its first "]". Without a "]", indexOf gives -1 and
    // nothing is inserted.
    final String code = tempCode.substring(0, tempCode.indexOf("]") + 1);
    editable.insert(start, code);
    // Example: with the cursor at 4 and a 4-character code, the new cursor is 8.
    final int editCursor = start + code.length();
    // Stores the cursor position after the inserted code before showEmoji renders the whole text
    // again.
    activity.contentInput.setTag(R.id.tag_selection, Integer.valueOf(editCursor));
    // showEmoji is given the whole text, not just the new code, so codes inserted earlier are
    // rendered again.
    activity.emojiManager.showEmoji(activity.contentInput, editable.toString());
  }

  private final MessagePrivateDetailActivity activity;

}
