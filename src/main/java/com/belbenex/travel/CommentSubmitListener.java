/*
 * Submits the text of the image screen's comment field. Blank or whitespace-only input gets a
 * prompt toast instead; real text first disables the send button, then goes to sendComment.
 */
package com.belbenex.travel;

import android.view.View;

final class CommentSubmitListener implements View.OnClickListener {
	final ShowImageActivity activity;

	CommentSubmitListener(final ShowImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		final String comment = activity.commentEdit.getText().toString().trim();
		if (!comment.equals("")) {
			activity.sendButton.setEnabled(false);
			activity.sendComment(comment);
		} else {
			activity.showMediumToast("请输入评论内容");
		}
	}
}
