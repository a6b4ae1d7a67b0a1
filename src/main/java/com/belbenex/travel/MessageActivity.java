/*
 * Hosts the comment and private-letter message tabs, with one MessageTabClickListener handling
 * back, home and both tab buttons. The unread counts come from the intent and choose the first tab
 * by simulating a click on its button; the static clear helpers set one count to zero.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

//消息管理主Activity类，用于控制私信消息和评论消息的切换
public class MessageActivity extends BaseActivity {

	ImageButton backButton;//返回按钮
	ImageButton indexButton;//首页按钮
	Button commentButton;//评论消息按钮
	Button letterButton;//私信消息按钮

	MessageCommentFragment commentFragment;//评论消息碎片
	MessageFragment messageFragment;//私信消息碎片

	int commentsCount = 0;//评论消息数量
	int lettersCount = 0;//私信消息数量

	private View.OnClickListener clickListener = new MessageTabClickListener(this);

	/**
	 * 打开Activity时执行初始化工作
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message);

		backButton = (ImageButton) findViewById(R.id.ib_back);
		commentButton = (Button) findViewById(R.id.bt_comment);
		letterButton = (Button) findViewById(R.id.bt_my_letter);
		indexButton = (ImageButton) findViewById(R.id.ib_index);

		backButton.setOnClickListener(clickListener);
		commentButton.setOnClickListener(clickListener);
		letterButton.setOnClickListener(clickListener);
		indexButton.setOnClickListener(clickListener);

		commentFragment = new MessageCommentFragment();
		messageFragment = new MessageFragment();

		Intent intent = getIntent();
		commentsCount = intent.getIntExtra("commentsCount", 0);
		lettersCount = intent.getIntExtra("lettersCount", 0);

		// The comment tab opens unless there are no comments but some letters. For example, counts
		// of 0 and 3 open letters, while 0 and 0 open comments.
		if (commentsCount != 0 || lettersCount <= 0) {
			clickListener.onClick(commentButton);
		} else {
			clickListener.onClick(letterButton);
		}
	}

	static void clearCommentsCount(MessageActivity msa) {
		msa.commentsCount = 0;
	}

	static void clearLettersCount(MessageActivity msa) {
		msa.lettersCount = 0;
	}

}
