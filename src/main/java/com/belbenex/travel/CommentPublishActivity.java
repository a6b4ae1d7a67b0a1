/*
 * A screen for writing a comment on the diary given by "did", or a reply when a CommentBean is
 * passed in. The publish and back buttons, the face grid and the emoji items go to listener
 * classes that work on this activity. publishComment reads the content field, disables the button
 * and runs CommentSubmitTask. Back with text in the box asks for confirmation before the screen
 * finishes.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;

import com.belbenex.travel.bean.CommentBean;
import com.belbenex.travel.util.DialogUtils;

public class CommentPublishActivity extends BaseActivity {
	String diaryId;
	int position;
	/**
	 * When it is not null, the screen is in reply mode and the hint names the author.
	 */
	CommentBean replyComment;

	Button publishButton;
	EditText contentEdit;
	GridView faceGrid;
	/**
	 * publishComment reads this field and not the EditText, so the field must be filled first;
	 * onBackPressed fills it trimmed, and a null value throws.
	 */
	String content;

	private View.OnClickListener clickListener = new CommentPublishClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new FaceItemClickListener(this);

	void publishComment() {
		if (content.equals("")) {
			showMediumToast("评论内容不能为空");
		} else {
			// The button is disabled and the dialog shown before the task starts, so further taps
			// cannot start a second submit.
			publishButton.setEnabled(false);
			showProgressDialog("正在发送评论...");
			new CommentSubmitTask(this).execute(new Void[0]);
		}
	}

	// 显示或隐藏表情面板
	void toggleFaceGrid() {
		// The tag records visibility: null means hidden and "" means shown. The slide-out hides
		// the grid in its animation listener.
		if (faceGrid.getTag() == null) {
			faceGrid.setTag("");
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_bottom_in);
			faceGrid.startAnimation(animation);
			faceGrid.setVisibility(View.VISIBLE);
		} else {
			faceGrid.setTag(null);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_bottom_out);
			animation.setAnimationListener(new HideOnAnimationEndListener(this));
			faceGrid.startAnimation(animation);
		}
	}

	@Override
	public void onBackPressed() {
		content = contentEdit.getText().toString().trim();
		if (!content.equals("")) {
			// Only bt1 gets a listener here, and the return keeps the screen open while the dialog
			// is up.
			Dialog dialog = DialogUtils.showTwoButtonDialog(this, "放弃评论？", "您有未编辑完的评论，确定放弃评论吗？", "确定", "取消");
			dialog.findViewById(R.id.bt1).setOnClickListener(new ExitDialogClickListener(this, dialog));
			return;
		}
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_publish);
		Intent intent = getIntent();
		this.diaryId = intent.getStringExtra("did");
		// Defaults to 0 when the extra is absent.
		this.position = intent.getIntExtra("currentItem", 0);
		this.replyComment = intent.getParcelableExtra("CommentBean");
		this.publishButton = ((Button) findViewById(R.id.bt_publish));
		this.contentEdit = ((EditText) findViewById(R.id.et_diary_content));
		this.faceGrid = ((GridView) findViewById(R.id.gv_face));

		this.faceGrid.setAdapter(new FaceGridAdapter(this));
		this.faceGrid.setOnItemClickListener(this.itemClickListener);

		findViewById(R.id.ib_back).setOnClickListener(this.clickListener);
		findViewById(R.id.ib_face).setOnClickListener(this.clickListener);
		this.publishButton.setOnClickListener(this.clickListener);

		if (this.replyComment != null)
			this.contentEdit.setHint("回复" + this.replyComment.author + ":");
		else
			this.contentEdit.setHint("输入您的评论");
	}
}
