/*
 * Opens a two-option list dialog when a row in the comment message list is tapped. The dialog's
 * own item clicks go to CommentOptionClickListener, which receives both the dialog and the tapped
 * row position.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belbenex.travel.util.DialogUtils;

final class MessageCommentItemClickListener implements AdapterView.OnItemClickListener {

    final MessageCommentFragment fragment;

    MessageCommentItemClickListener(MessageCommentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Option 0 replies to the comment and option 1 opens its diary. The tapped row position is
        // passed along.
        Dialog dialog = DialogUtils.showListDialog(fragment.activity, null, new String[] {
                "回复评论", "查看笔记"
        });
        // Relies on the dialog layout from DialogUtils holding a ListView with id lv_content. The
        // cast fails if that view is of another type.
        ListView listDialog = (ListView) dialog.findViewById(R.id.lv_content);
        listDialog.setOnItemClickListener(new CommentOptionClickListener(this, dialog, position));
    }
}
