/*
 * Keeps the four views of one comment row, stored as the row's tag so a recycled row skips the
 * view lookups.
 */
package com.belbenex.travel;

import android.widget.ImageView;
import android.widget.TextView;

final class CommentViewHolder {
	final DiaryCommentAdapter adapter;
	CommentViewHolder(DiaryCommentAdapter adapter) {
		this.adapter = adapter;
	}
	
	ImageView avatarView;
	TextView usernameView;
	TextView timeView;
	TextView contentView;
}
