/*
 * Shows a set of travel diaries as swipeable pages, with one inflated comment-list view per diary,
 * and lets the user share, report or comment on the page in view. The diary list comes from the
 * launching intent. When launched from the message screen, a task loads it from a diary id
 * instead. Toolbar, dialog and receiver helpers hold this activity and call back into its
 * package-private methods. Each of those methods picks its diary by the pager's current item, so
 * pageViews and diaryList must keep the same length and order. Receivers registered in onCreate
 * are released in onDestroy.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.CommentBean;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.BitmapUtils;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.view.MyViewPager;
import com.belbenex.travel.view.PullRefreshListView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DiaryContentActivity extends BaseActivity {

	/**
	 * One view per diary, index-aligned with diaryList; the pager adapter and the comment methods
	 * look pages up by this position.
	 */
	ArrayList<View> pageViews = new ArrayList<View>();
	ArrayList<DiaryBean> diaryList;

	String did;
	String from = "";

	View progressLayer;
	TextView progressText;
	View progressBar;
	MyViewPager viewPager;

	private CurrentItemReceiver refreshReceiver;
	private DiaryUpdateReceiver diaryUpdateReceiver;
	private View.OnClickListener toolbarClickListener = new DiaryContentClickListener(
			this);

	AdapterView.OnItemClickListener itemClickListener = new CommentItemClickListener(
			this);

	IWXAPI wxApi;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_content);

		// The WeChat API object is registered with the app id here so that sendToWeChat can send
		// requests through it.
		wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
		wxApi.registerApp(Constants.WX_APP_ID);

		findViewById(R.id.ib_back).setOnClickListener(toolbarClickListener);
		findViewById(R.id.ib_index).setOnClickListener(toolbarClickListener);
		findViewById(R.id.ib_reply_diary).setOnClickListener(
				toolbarClickListener);
		findViewById(R.id.ib_share_diary).setOnClickListener(
				toolbarClickListener);
		findViewById(R.id.ib_report_diary).setOnClickListener(
				toolbarClickListener);
		progressLayer = findViewById(R.id.progress_layer);
		progressText = (TextView) findViewById(R.id.tv);
		progressBar = findViewById(R.id.pb);
		progressText.setOnClickListener(toolbarClickListener);

		Intent intent = getIntent();
		int index = 0;
		diaryList = intent.getParcelableArrayListExtra("db_list");
		from = intent.getStringExtra("from");
		LayoutInflater inflater = getLayoutInflater();
		if (diaryList != null) {
			index = getIntent().getIntExtra("index", 0);
			if ("TravelContentActivity".equals(from)) {
				ArrayList<DiaryBean> tmp = new ArrayList<DiaryBean>();
				// The selected diary's id is kept so its position can be found again after the
				// list is rebuilt.
				String currentDid = diaryList.get(index).getId();
				// Copies entries from the second one onward that have a non-null id into a new
				// list; if the selected id is not found in it, index keeps its old value.
				for (int i = 1, len = diaryList.size(); i < len; i++) {
					if (diaryList.get(i).getId() != null) {
						tmp.add(diaryList.get(i));
					}
				}
				for (int i = 0, len = tmp.size(); i < len; i++) {
					// 之前有空日记，已经删掉了，现在重定位索引
					if (tmp.get(i).getId().equals(currentDid)) {
						index = i;
						break;
					}
				}
				diaryList.clear();
				diaryList = tmp;
			}
			for (int i = 0, len = diaryList.size(); i < len; i++) {
				View v = inflater.inflate(R.layout.diary_content_list, null);
				pageViews.add(v);
			}

		} else {
			if ("MessageCommentFragment".equals(from)) {
				did = intent.getStringExtra("did");
				if (did != null) {
					loadDiary();
				}
			}
		}

		viewPager = (MyViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new DiaryPagerAdapter(this));
		// setCurrentItem is skipped while the pager is empty, as when the diary is still being
		// loaded by id.
		if (!pageViews.isEmpty()) {
			viewPager.setCurrentItem(index);
		}

		refreshReceiver = new CurrentItemReceiver(this);
		diaryUpdateReceiver = new DiaryUpdateReceiver(this);
		registerReceiver(refreshReceiver, new IntentFilter(
				IntentActions.refreshComment));
		registerReceiver(diaryUpdateReceiver, new IntentFilter(
				IntentActions.updateDiaryBean));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(refreshReceiver);
		unregisterReceiver(diaryUpdateReceiver);
	}

	void showShareDialog() {
		Dialog dialog = DialogUtils.createDialog(this, 0);
		View view = getLayoutInflater().inflate(R.layout.content_view4, null);
		((TextView) view.findViewById(R.id.tv_title)).setText("分享");
		GridView gridView = (GridView) view.findViewById(R.id.gv);
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.setType("image/*");
		// The same resolved app list feeds both the grid adapter and the item listener, so a
		// tapped position maps to the same app in both.
		List<ResolveInfo> apps = getPackageManager().queryIntentActivities(
				intent, PackageManager.GET_INTENT_FILTERS);
		gridView.setOnItemClickListener(new ShareItemClickListener(this, apps,
				dialog));
		gridView.setAdapter(new ShareAppAdapter(this, apps));
		dialog.setContentView(view);
	}

	void sendToWeChat(int scene) {
		DiaryBean bean = diaryList.get(viewPager.getCurrentItem());
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = "http://www.diary-site.example/home_travel_diary-"
				+ bean.getId() + "-1.html";
		WXMediaMessage message = new WXMediaMessage(webpage);
		if (bean.travelname != null && !bean.travelname.trim().equals("")) {
			message.title = bean.travelname;
		} else {
			message.title = "旅行笔记";
		}
		String content = bean.content;
		if (content == null) {
			content = "";
		}
		// The description is capped at 200 characters; a 350-character diary sends only its first
		// 200.
		message.description = content.length() > 200 ? content.substring(0,
				200) : content;
		try {
			// The thumbnail is the cached cover image scaled to 90 by 90; any failure here, such
			// as no cached file, leaves thumbData unset.
			Bitmap bitmap = BitmapFactory.decodeFile(imageLoader
					.getCachePath(bean.pic_phone_616));
			Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 90, 90, true);
			bitmap.recycle();
			message.thumbData = BitmapUtils.bitmapToBytes(thumb);
		} catch (Exception e) {
			// 缩略图可选，失败时不带缩略图发送
		}
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The timestamp makes each request's transaction string distinct.
		req.transaction = "webpage" + System.currentTimeMillis();
		req.message = message;
		req.scene = scene;
		wxApi.sendReq(req);
	}

	void updateDiary(int position, DiaryBean bean) {
		// Inserting at position and then removing position + 1 replaces the entry in place: with
		// [A, B, C], position 1 and X, the list becomes [A, X, B, C] and then [A, X, C].
		diaryList.add(position, bean);
		diaryList.remove(position + 1);
		DiaryCommentAdapter adapter = (DiaryCommentAdapter) ((PullRefreshListView) pageViews
				.get(position).findViewById(R.id.lv)).getAdapter();
		// A page whose list has no adapter yet is left alone; only the list entry changes.
		if (adapter != null) {
			adapter.diary = bean;
			adapter.notifyDataSetChanged();
		}
	}

	void shareDiary(Intent intent) {
		if (diaryList != null && !diaryList.isEmpty()) {
			DiaryBean bean = diaryList.get(viewPager.getCurrentItem());
			String text = "一篇不错的旅行笔记:\nhttp://www.diary-site.example/home_travel_diary-"
					+ bean.getId() + "-1.html";
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			String imagePath = imageLoader.getCachePath(bean.pic_phone_616);
			if (imagePath != null) {
				// The image is copied into the directory two levels above the cached file: for
				// /a/b/c/img the copy is /a/b/share.jpg.
				String dir = imagePath.substring(0, imagePath.lastIndexOf("/"));
				String parentDir = dir.substring(0, dir.lastIndexOf("/"));
				AppUtils.copyFile(new File(imagePath), parentDir, "share.jpg");
				File file = new File(parentDir, "share.jpg");
				if (file.exists()) {
					intent.setType("image/*");
					intent.putExtra(Intent.EXTRA_STREAM,
							Uri.fromFile(file));
				}
			}
			startActivity(intent);
		} else {
			showMediumToast("请稍候再试！");
		}
	}

	void openCommentPublish(CommentBean bean) {
		if (diaryList != null && !diaryList.isEmpty()) {
			Intent intent = new Intent(getApplicationContext(),
					CommentPublishActivity.class);
			if (bean != null) {
				intent.putExtra("CommentBean", bean);
			}
			intent.putExtra("did",
					diaryList.get(viewPager.getCurrentItem()).id);
			// The pager position goes along with the diary id so the result can be tied back to
			// this page.
			intent.putExtra("currentItem", viewPager.getCurrentItem());
			startActivityForResult(intent, 100);
		} else {
			showMediumToast("请稍候再试！");
		}
	}

	void showReportDialog() {
		if (diaryList != null && !diaryList.isEmpty()) {
			Dialog dialog = DialogUtils.showListDialog(this, "举报笔记",
					new String[] { "垃圾广告", "敏感信息", "淫秽色情", "暴力内容" });
			((ListView) dialog.findViewById(R.id.lv_content))
					.setOnItemClickListener(new ReportItemClickListener(this,
							dialog));
		} else {
			showMediumToast("请稍候再试！");
		}
	}

	void resetCommentAdapter(int position) {
		View listLayout = pageViews.get(position);
		PullRefreshListView listView = (PullRefreshListView) listLayout
				.findViewById(R.id.lv);
		DiaryCommentAdapter adapter = (DiaryCommentAdapter) listView
				.getAdapter();
		if (adapter != null) {
			adapter.refreshRequested = true;
			// Marking a refresh, going back to page 1 and clearing the comments makes loadComments
			// show the refreshing footer and fetch from the start.
			adapter.page = 1;
			adapter.itemCount = 2;
			adapter.comments.clear();
			loadComments(adapter);
		}

	}

	void loadComments(DiaryCommentAdapter adapter) {
		// The refresh flag is consumed here, so only the first load after a reset shows the
		// refreshing text; later page loads show the loading text.
		if (adapter.refreshRequested) {
			adapter.refreshRequested = false;
			adapter.footerText = adapter.refreshingText;
		} else {
			adapter.footerText = adapter.loadingText;
		}
		adapter.footerEnabled = false;
		// The footer is redrawn before the task starts, so its new text shows while the load runs.
		adapter.notifyDataSetChanged();

		new DiaryCommentLoadTask(this, adapter).execute();
	}

	final void loadDiary() {
		new ReadDiaryTask(this).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For request code 10 with a non-OK result, the result code itself is read as a diary id:
		// the matching page is brought into view and its comments are reloaded from page 1. If no
		// id matches, the pager stays as it is.
		if (requestCode == 10 && resultCode != RESULT_OK) {
			String id = resultCode + "";
			for (int i = 0, len = diaryList.size(); i < len; i++) {
				if (diaryList.get(i).getId().equals(id)) {
					viewPager.setCurrentItem(i);
					resetCommentAdapter(i);
					break;
				}
			}

		}

	}

}
