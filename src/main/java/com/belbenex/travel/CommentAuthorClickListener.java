/*
 * Opens the user screen for the author of one comment when that comment's avatar is tapped,
 * passing the author's id and name as extras and starting it from the adapter's activity.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.view.View;

import com.belbenex.travel.bean.CommentBean;

// 用户头像
final class CommentAuthorClickListener implements View.OnClickListener {

	private final CommentBean comment;
	final DiaryCommentAdapter adapter;
	
	CommentAuthorClickListener(DiaryCommentAdapter adapter, CommentBean comment) {
		this.adapter = adapter;
		this.comment = comment;
	}

	public void onClick(View v) {

		Intent intent = new Intent(adapter.activity.getApplicationContext(), UserActivity.class);
		intent.putExtra("uid", comment.authorid);
		intent.putExtra("user_name", comment.author);
		adapter.activity.startActivity(intent);
	}

}
