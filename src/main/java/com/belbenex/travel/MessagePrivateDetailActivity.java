/*
 * Shows one private-letter conversation, identified by the "plid" extra, with the other user's
 * name as the title. Messages are kept in messages and shown through DetailMessageAdapter.
 * LoadDetailTask starts once the views, adapter and image loader are in place. DetailClickListener
 * handles the back, home, emoji and publish buttons, and toggleFaceGrid slides the emoji grid in
 * and out.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenex.travel.view.PullRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;

//私信消息详情页
public class MessagePrivateDetailActivity extends BaseActivity {

	PullRefreshListView listView;//私信信件列表
	DetailMessageAdapter adapter;
	ArrayList<HashMap<String, String>> messages = new ArrayList<HashMap<String, String>>();//私信信件组

	int messageCount = 0;

	String plid;
	String toUsername = "";

	ImageButton backButton;
	Button publishButton;

	ImageButton faceButton;
	GridView faceGrid;

	ImageButton indexButton;
	EditText contentInput;
	View progressLayer;

	private View.OnClickListener clickListener = new DetailClickListener(this);

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_private_detail);

		plid = getIntent().getStringExtra("plid");
		toUsername = getIntent().getStringExtra("to_username");

		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText(toUsername);

		backButton = (ImageButton) findViewById(R.id.ib_back);
		indexButton = (ImageButton) findViewById(R.id.ib_index);
		faceButton = (ImageButton) findViewById(R.id.ib_face);
		contentInput = (EditText) findViewById(R.id.et_content);
		publishButton = (Button) findViewById(R.id.bt_publish);
		faceGrid = (GridView) findViewById(R.id.gv_face);
		listView = (PullRefreshListView) findViewById(R.id.lv_content);
		progressLayer = findViewById(R.id.progress_layer);

		backButton.setOnClickListener(clickListener);
		indexButton.setOnClickListener(clickListener);
		faceButton.setOnClickListener(clickListener);
		publishButton.setOnClickListener(clickListener);
		faceGrid.setAdapter(new DetailEmojiGridAdapter(MessagePrivateDetailActivity.this));
		faceGrid.setOnItemClickListener(faceItemClickListener);

		adapter = new DetailMessageAdapter(MessagePrivateDetailActivity.this);
		listView.setAdapter(adapter);
		// The list loads its images through imageLoader.
		listView.setImageLoader(imageLoader);

		// Loading starts last, after the adapter and image loader are attached to the list.
		LoadDetailTask task = new LoadDetailTask(MessagePrivateDetailActivity.this);
		task.execute();

	}

	private AdapterView.OnItemClickListener faceItemClickListener = new DetailEmojiItemClickListener(this);

	/**
	 * Paging starts at 1.
	 */
	int page = 1;

	static void toggleFaceGrid(MessagePrivateDetailActivity messagePrivateDetailActivity) {

		// The grid's tag acts as the open flag, with null meaning hidden. Showing sets a tag and
		// makes the grid visible at once with a slide-in. Hiding clears the tag and plays the
		// slide-out with HideAnimationListener attached, without changing visibility here.
		if (messagePrivateDetailActivity.faceGrid.getTag() == null) {
			messagePrivateDetailActivity.faceGrid.setTag("");
			Animation anim = AnimationUtils.loadAnimation(messagePrivateDetailActivity.getApplicationContext(), R.anim.translate_bottom_in);
			messagePrivateDetailActivity.faceGrid.startAnimation(anim);
			messagePrivateDetailActivity.faceGrid.setVisibility(View.VISIBLE);
		} else {
			messagePrivateDetailActivity.faceGrid.setTag(null);
			Animation anim = AnimationUtils.loadAnimation(messagePrivateDetailActivity.getApplicationContext(), R.anim.translate_bottom_out);
			anim.setAnimationListener(new HideAnimationListener(messagePrivateDetailActivity));
			messagePrivateDetailActivity.faceGrid.startAnimation(anim);
		}
	}

}
