/*
 * Lets the user compose a travel diary entry from text with emoji, up to ten pictures, a category
 * and an optional location, then either send it or store it in the local table of unpublished
 * diaries. A DiaryBean in the intent switches the screen to editing: fields are prefilled, picture
 * removal is hidden and saveDiary never caches. Otherwise the camera may open at once, or a cached
 * draft is loaded and the user may be offered to resend earlier cached diaries. Sending runs
 * publishOrCache, then checkTravelBeforePublish, then publishDiary, which disables the publish
 * button. onDestroy reads an enabled button as "not sent" and auto-saves the draft. Null or ""
 * view tags record on/off state for the location button and the two bottom panels.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.location.LocationManagerProxy;
import com.belbenex.travel.app.App;
import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BitmapUtils;
import com.belbenex.travel.util.CacheStorage;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.TimeFormat;
import com.belbenex.travel.view.MHorizontalScrollView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class DiaryPublishActivity extends BaseActivity {
	TravelBean travel;
	DiaryBean diary;
	Button publishButton;
	EditText contentEdit;
	ImageButton locationButton;
	ImageButton typeButton;
	private TextView titleView;
	GridView faceGrid;
	LinearLayout picLayout;
	MHorizontalScrollView picScroll;
	TextView picHintView;
	TextView addressView;

	/**
	 * Request codes handed to startActivityForResult and matched again in onActivityResult.
	 */
	final public int requestPickImage = 100;
	final private int requestCamera = 200;
	final private int requestHandleImage = 300;
	final private int requestPreviewImage = 400;

	final private int requestOther = 0x80CD;

	String type;
	/**
	 * Raw list of picture file paths, in the same order as the picture items in picScroll. The
	 * gallery-pick branch stops adding at ten entries.
	 */
	ArrayList imagePaths = new ArrayList();
	String content = "";
	String datetime;// 无图笔记缓存时的时间，发送时也用它

	PopupWindow popupWindow;
	private String diaryDirPath;
	private String cameraImagePath;
	private LocationManagerProxy locationManager;
	private AMapLocationHandler locationHandler;
	/**
	 * Zero means "no fix": saveDiary stores coordinates only when latitude is non-zero, and
	 * toggleLocation resets both to zero.
	 */
	double latitude = 0, longitude = 0;
	boolean wifiOnly = false;

	View.OnClickListener toolbarClickListener = new PublishToolbarClickListener(this);
	private View.OnClickListener picClickListener = new DiaryImageClickListener(this);
	private View.OnClickListener removeClickListener = new ImageRemoveListener(this);
	View.OnLongClickListener longClickListener = new IconLongClickListener(this);
	private AdapterView.OnItemClickListener itemClickListener = new PublishFaceItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.diary_publish);
		// travelName and travelId are inherited fields; onResume sets them again from travel.
		travel = getIntent().getParcelableExtra("tb");
		diary = getIntent().getParcelableExtra("DiaryBean");
		if (travel != null) {
			travelName = travel.name;
			travelId = travel.oid;
		}

		// Base directory for the camera folder and the compression temp file; it is expected to
		// end with a slash, so "TravelDiary" can be appended directly.
		diaryDirPath = AppUtils.getSdcardDirWithSlash();
		wifiOnly = prefs.getBoolean(Constants.prefSettingsOnlyWifi, false);

		publishButton = (Button) findViewById(R.id.bt_publish);
		addressView = (TextView) findViewById(R.id.tv_address);
		contentEdit = (EditText) findViewById(R.id.et_diary_content);
		locationButton = (ImageButton) findViewById(R.id.ib_location);
		typeButton = (ImageButton) findViewById(R.id.ib_type);
		titleView = (TextView) findViewById(R.id.tv_travel_name);

		faceGrid = (GridView) findViewById(R.id.gv_face);
		picLayout = (LinearLayout) findViewById(R.id.ll_pic);
		picScroll = (MHorizontalScrollView) findViewById(R.id.hsv_pic);
		picHintView = (TextView) findViewById(R.id.tv_pic);

		// camera button
		if (diary == null) {
			addAddPictureButton();
		}
		faceGrid.setAdapter(new PublishFaceGridAdapter(this));
		faceGrid.setOnItemClickListener(itemClickListener);

		// bind click listener
		findViewById(R.id.ib_back).setOnClickListener(toolbarClickListener);
		publishButton.setOnClickListener(toolbarClickListener);
		contentEdit.setOnClickListener(toolbarClickListener);
		locationButton.setOnClickListener(toolbarClickListener);
		findViewById(R.id.ib_face).setOnClickListener(toolbarClickListener);
		findViewById(R.id.ib_add_image).setOnClickListener(toolbarClickListener);
		findViewById(R.id.ib_clear).setOnClickListener(toolbarClickListener);
		typeButton.setOnClickListener(toolbarClickListener);
		typeButton.setOnLongClickListener(longClickListener);

		// 如果是修改，则从线上取出顺便加载已经存在的信
		if (diary != null) {
			// location
			String location = diary.location;
			// A "" tag marks location as off, so the next toggleLocation press turns it back on.
			if (location == null || location.trim().equals("")) {
				locationButton.setImageResource(R.drawable.src_location);
				locationButton.setTag("");
				addressView.setVisibility(View.GONE);
			} else {
				addressView.setText(location);
				addressView.setVisibility(View.VISIBLE);
				locationButton.setImageResource(R.drawable.src_cancel_location);
			}
			// content
			if (diary.content != null) {
				contentEdit.setTag(R.id.tag_selection, diary.content.length());
				emojiManager.showEmoji(contentEdit, diary.content);
			}
			// pic
			if (diary.pic_phone_616 != null && !diary.pic_phone_616.equals("")) {
				// The picture is shown only if its cached copy resolves to a path; otherwise the
				// strip stays empty.
				String picPath = CacheStorage.resolveCachePath(diary.pic_phone_616);
				if (picPath != null) {
					imagePaths.add(picPath);
					showPictures();
				}
			}
		}
		// 如果是添加，则加载缓存
		else {
			// 打开相机
			if (getIntent().getBooleanExtra("open_camera", false) && prefs.getBoolean(Constants.prefOpenCameraOnStart, false)) {
				if (AppUtils.isSdCardMounted())
					openCamera();
				else
					showMediumToast("存储卡不可用，请检查存储卡连接状态");
			} else {
				new CachedDiaryLoadTask(this).execute();
				// 检查网络并提示发送款缓存
				int networkType = AppUtils.getNetworkType(this, "");
				// -1 means no connection and 1 means WIFI. With wifiOnly set and networkType 0,
				// for example, no resend prompt appears.
				if (networkType != -1 && (!wifiOnly || networkType == 1)) {
					DbAccess db = new DbAccess(getApplicationContext());
					// Rows with flag "0" are the ones saveDiary(false) writes for sending later;
					// auto-saved drafts carry flag "1".
					ArrayList pds = db.queryList(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=? AND npd_user_id=?", new String[] { "0", userId });
					db.database.close();
					if (pds != null) {
						Dialog dialog = DialogUtils.showTwoButtonDialog(this, "发送缓存笔记", "有" + pds.size() + "条缓存笔记待发送，要现在发送吗？", "发送", "取消");
						dialog.findViewById(R.id.bt1).setOnClickListener(new ResendCacheListener(this, dialog, pds));
					}
				}
			}
		}
	}

	/**
	 * Rejects an entry only when both the trimmed text and the picture list are empty. Otherwise
	 * it either publishes or caches as flag "0" with a toast. On a mobile connection with wifiOnly
	 * set, for example, the entry is cached instead of sent.
	 */
	void publishOrCache() {
		content = contentEdit.getText().toString().trim();
		if (content.equals("") && imagePaths.isEmpty()) {
			showMediumToast("内容不能为空");
		} else {
			int networkType = AppUtils.getNetworkType(getApplicationContext(), "");
			if (networkType != -1) {
				if (wifiOnly) {
					// 1 means a WIFI connection
					if (networkType == 1) {
						checkTravelBeforePublish();
					} else {
						saveDiary(false);
						showMediumToast("仅WIFI下发送，笔记已缓存");
					}
				} else {
					checkTravelBeforePublish();
				}
			} else {
				saveDiary(false);
				showMediumToast("无网络连接，笔记已缓存");
			}
		}
	}

	/**
	 * Wires the eight category icons of an inflated chooser view to the same click and long-click
	 * listeners that the toolbar uses.
	 */
	void bindTypeButtons(View view) {
		ImageButton shoppingButton = (ImageButton) view.findViewById(R.id.ib_shopping);
		ImageButton buildButton = (ImageButton) view.findViewById(R.id.ib_build);
		ImageButton sightsButton = (ImageButton) view.findViewById(R.id.ib_sights);
		ImageButton girlButton = (ImageButton) view.findViewById(R.id.ib_girl);
		ImageButton foodButton = (ImageButton) view.findViewById(R.id.ib_food);
		ImageButton footprintButton = (ImageButton) view.findViewById(R.id.ib_footprint);
		ImageButton photoButton = (ImageButton) view.findViewById(R.id.ib_photo);
		ImageButton lifeButton = (ImageButton) view.findViewById(R.id.ib_life);
		shoppingButton.setOnClickListener(toolbarClickListener);
		buildButton.setOnClickListener(toolbarClickListener);
		sightsButton.setOnClickListener(toolbarClickListener);
		girlButton.setOnClickListener(toolbarClickListener);
		foodButton.setOnClickListener(toolbarClickListener);
		footprintButton.setOnClickListener(toolbarClickListener);
		photoButton.setOnClickListener(toolbarClickListener);
		lifeButton.setOnClickListener(toolbarClickListener);
		shoppingButton.setOnLongClickListener(longClickListener);
		buildButton.setOnLongClickListener(longClickListener);
		sightsButton.setOnLongClickListener(longClickListener);
		girlButton.setOnLongClickListener(longClickListener);
		foodButton.setOnLongClickListener(longClickListener);
		footprintButton.setOnLongClickListener(longClickListener);
		photoButton.setOnLongClickListener(longClickListener);
		lifeButton.setOnLongClickListener(longClickListener);
	}

	void sendCachedDiaries(ArrayList list) {
		new PublishCacheSendTask(this, list).execute();
	}

	/**
	 * Recycles the item's thumbnail before detaching it, so the view must not be shown again
	 * afterwards.
	 */
	void removePictureView(View view) {
		BitmapDrawable bd = (BitmapDrawable) ((ImageButton) view.findViewById(R.id.iv_pic)).getDrawable();
		if (bd != null) {
			Bitmap bm = bd.getBitmap();
			if (bm != null) {
				bm.recycle();
			}
		}
		picScroll.removeView(view);
		// Ten pictures leave no add tile, because showPictures drops it. Removing one leaves 9
		// children whose last one is a picture item, so the tile comes back.
		int childCount = picScroll.getChildCount();
		if (childCount > 0 && childCount < 10) {
			// a picture item has two children (image and delete button), so the add button is missing
			if (((ViewGroup) picScroll.getChildAt(childCount - 1)).getChildCount() == 2) {
				addAddPictureButton();
			}
		}
		// The hint counts imagePaths, not views, so it reflects whatever the list holds when this
		// runs. Three paths, for example, give "7 more".
		int size = imagePaths.size();
		if (size == 0) {
			picHintView.setText("共可添加" + 10 + "张图片");
		} else {
			picHintView.setText("还可添加" + (10 - size) + "张图片");
		}
	}

	/**
	 * The label is stored even if it is not one of the eight known ones; only known labels change
	 * the icon, and null leaves the icon as it is.
	 */
	void setDiaryType(String type) {
		this.type = type;
		if (type != null) {
			if (type.equals("购物")) {
				typeButton.setImageResource(R.drawable.src_shopping);
			} else if (type.equals("建筑")) {
				typeButton.setImageResource(R.drawable.src_build);
			} else if (type.equals("美景")) {
				typeButton.setImageResource(R.drawable.src_sights);
			} else if (type.equals("美人")) {
				typeButton.setImageResource(R.drawable.src_girl);
			} else if (type.equals("美食")) {
				typeButton.setImageResource(R.drawable.src_food);
			} else if (type.equals("签到")) {
				typeButton.setImageResource(R.drawable.src_footprint);
			} else if (type.equals("摄影")) {
				typeButton.setImageResource(R.drawable.src_photo);
			} else if (type.equals("生活")) {
				typeButton.setImageResource(R.drawable.src_life);
			}
		}
	}

	/**
	 * Remembers the target path so that the requestHandleImage result can add this photo. The file
	 * name comes from the current time.
	 */
	final void openCamera() {
		String dir = diaryDirPath + "TravelDiary/camera";
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		cameraImagePath = dirFile + "/" + AppUtils.formatNow(null) + ".jpg";
		final Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// "output" is the key of MediaStore.EXTRA_OUTPUT, so the camera app writes the full-size
		// JPEG to this file.
		intent.putExtra("output", Uri.fromFile(new File(cameraImagePath)));
		startActivityForResult(intent, requestCamera);
	}

	void toggleLocation() {
		// A null tag means location is currently on, since onAttachedToWindow starts it. Pressing
		// turns it off, clears the coordinates and stops updates; otherwise it restarts location.
		if (locationButton.getTag() == null) {
			locationButton.setImageResource(R.drawable.src_location);
			locationButton.setTag("");
			addressView.setVisibility(View.GONE);
			latitude = 0;
			longitude = 0;
			stopLocation();
		} else {
			locationButton.setTag(null);
			addressView.setVisibility(View.VISIBLE);
			locationButton.setImageResource(R.drawable.src_cancel_location);
			startLocation();
		}
	}

	/**
	 * Re-encodes an image as JPEG into a single shared temp.jpg, so each call overwrites the
	 * previous result. A missing output file yields null.
	 */
	final File compressToTemp(String path) {
		File tempPictureFile = null;
		Bitmap bitmap = null;
		BufferedOutputStream bufferedOutputStream = null;
		int compressRate;
		// Quality setting 0, 1 and 2 map to JPEG quality 100, 80 and 50; any other value gives 30.
		int quality = prefs.getInt(Constants.prefSettingsImageQuality, 1);
		if (quality == 0) {
			compressRate = 100;
		} else if (quality == 1) {
			compressRate = 80;
		} else if (quality == 2) {
			compressRate = 50;
		} else {
			compressRate = 30;
		}
		String dir = diaryDirPath + "TravelDiary";
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			dirFile.mkdirs();
		}
		try {
			tempPictureFile = new File(dir + "/temp.jpg");
			bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(tempPictureFile));
			bitmap = BitmapFactory.decodeFile(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, compressRate, bufferedOutputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			tempPictureFile = null;
		} finally {
			try {
				if (bufferedOutputStream != null) {
					bufferedOutputStream.flush();
					bufferedOutputStream.close();
				}
				if (bitmap != null)
					bitmap.recycle();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return tempPictureFile;
	}

	/**
	 * Builds views only for paths not yet shown. It assumes the existing children, minus the
	 * trailing add tile, already show the first entries. With 2 pictures plus the tile (3
	 * children) and 5 paths, it inflates items 2 to 4 before the tile, which moves to index 5.
	 */
	final void showPictures() {
		final int size = imagePaths.size();
		LayoutInflater inflater = getLayoutInflater();
		View child;
		int count = picScroll.getChildCount() - 1;
		if (count < 0)
			count = 0;
		for (int i = count; i < size; i++) {
			child = inflater.inflate(R.layout.diary_publish_pic, null);
			ImageButton button = (ImageButton) child.findViewById(R.id.iv_pic);
			Button rem = (Button) child.findViewById(R.id.bt_delete_pic);
			// 在线上不能删除照片
			if (diary != null) {
				rem.setVisibility(View.GONE);
			}
			button.setOnClickListener(picClickListener);
			rem.setOnClickListener(removeClickListener);
			String path = (String) imagePaths.get(i);
			rem.setTag(path);
			button.setTag(path);
			button.setImageBitmap(BitmapUtils.decodeSampledBitmap(path));
			// Inserting at index i keeps each child's position equal to its path's index, which
			// the requestPreviewImage branch relies on.
			picScroll.addView(child, i);
		}
		// At ten pictures the add tile is pushed to index 10 and dropped, so no more can be added
		// from the strip.
		if (picScroll.getChildCount() > 10) {
			picScroll.removeViewAt(10);
		}
		picLayout.setVisibility(View.VISIBLE);
		faceGrid.setVisibility(View.GONE);

		if (size == 0) {
			picHintView.setText("共可添加" + 10 + "张图片");
		} else {
			picHintView.setText("还可添加" + (10 - size) + "张图片");
		}
	}

	void toggleFaceGrid() {
		AppUtils.hideKeyboard(getApplicationContext(), contentEdit);
		// Opening one panel clears the other panel's tag, so the emoji grid and the picture strip
		// are never both marked open.
		if (faceGrid.getTag() == null) {
			picLayout.setTag(null);
			faceGrid.setTag("");
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_bottom_in);
			faceGrid.startAnimation(animation);
			faceGrid.setVisibility(View.VISIBLE);
			picLayout.setVisibility(View.GONE);
		} else {
			hideFaceGrid();
		}
	}

	/**
	 * Recycles every child's bitmap, empties the strip and puts back a lone add tile. imagePaths
	 * is left untouched here.
	 */
	final void clearPictures() {
		Bitmap bm = null;
		BitmapDrawable bd;
		ImageButton button;
		View view;
		int childCount = picScroll.getChildCount();
		for (int i = 0; i < childCount; i++) {
			view = picScroll.getChildAt(i);
			button = ((ImageButton) view.findViewById(R.id.iv_pic));
			bd = (BitmapDrawable) button.getDrawable();
			button.setImageBitmap(null);
			if (bd != null && (bm = bd.getBitmap()) != null)
				bm.recycle();
		}
		picScroll.removeAllViews();
		if (picScroll.getChildCount() == 0)
			addAddPictureButton();
		picHintView.setText("共可添加" + 10 + "张图片");
	}

	void togglePicLayout() {
		AppUtils.hideKeyboard(getApplicationContext(), contentEdit);
		if (picLayout.getTag() == null) {
			faceGrid.setTag(null);
			picLayout.setTag("");
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_bottom_in);
			picLayout.startAnimation(animation);
			picLayout.setVisibility(View.VISIBLE);
			faceGrid.setVisibility(View.GONE);
		} else {
			hidePicLayout();
		}
	}

	/**
	 * The tile shares picClickListener with the picture items; it differs from them by having no
	 * delete button, which removePictureView checks through the child count.
	 */
	final void addAddPictureButton() {
		// camera button
		View view = getLayoutInflater().inflate(R.layout.diary_publish_add_pic, null);
		view.findViewById(R.id.iv_pic).setOnClickListener(picClickListener);
		picScroll.addView(view);
	}

	void confirmClearContent() {
		// Uses the same emptiness rule as publishOrCache, so the confirm dialog appears only when
		// there is text or at least one picture.
		if (contentEdit.getText().toString().trim().equals("") && imagePaths.isEmpty()) {
			showMediumToast("没有可清除的内容");
		} else {
			Dialog dialog = DialogUtils.showTwoButtonDialog(this, "清除内容", "此操作将会清除您已经输入的笔记内容(文字和图片)。确定要清除吗？", "清除", "取消");
			dialog.findViewById(R.id.bt1).setOnClickListener(new DiscardDraftListener(this, dialog));
		}
	}

	final void hideFaceGrid() {
		faceGrid.setTag(null);
		faceGrid.setVisibility(View.GONE);
	}

	final void hidePicLayout() {
		picLayout.setTag(null);
		picLayout.setVisibility(View.GONE);
	}

	void showKeyboard() {
		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(contentEdit, 0);
	}

	final void checkTravelBeforePublish() {
		// The travel prompt appears only when the reminder setting is on and no real travel is
		// selected (null or "0").
		if (prefs.getBoolean(Constants.prefRemindOfCreateTravel, false) && (travelId == null || travelId.equals("0"))) {
			Dialog dialog = DialogUtils.showListDialog(this, "是否开始旅行？", new String[] { "开始旅行", "下次提醒", "不再提醒" });
			((ListView) dialog.findViewById(R.id.lv_content)).setOnItemClickListener(new PublishTypeItemClickListener(this, dialog));
		} else {
			publishDiary();
		}
	}

	void showAddPictureDialog() {
		// Offers two picture sources, the phone album and the camera; ImageSourceListener handles
		// the choice.
		Dialog dialog = DialogUtils.showListDialog(this, "添加图片", new String[] { "手机相册", "手机拍照" });
		((ListView) dialog.findViewById(R.id.lv_content)).setOnItemClickListener(new ImageSourceListener(this, dialog));
	}

	final void publishDiary() {
		// The disabled button tells onDestroy that sending has started, so no second auto-save
		// copy is written.
		publishButton.setEnabled(false);
		// The entry is written to the unpublished table as flag "0" before the send task starts.
		saveDiary(false);
		picScroll.resetScroll();
		new SendDiaryTask(this).execute();
	}

	@Override
	public void onBackPressed() {
		// Stops location updates before the activity finishes.
		stopLocation();
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		// 如果，标志没有更改，退出的时候就认为没有发送成功，需要保存笔记
		if (publishButton.isEnabled()) {
			// Must run before the text and pictures are cleared below, because saveDiary reads
			// both.
			saveDiary(true);
		}
		contentEdit.setText("");
		clearPictures();
		stopLocation();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 从其他页面回来更新旅行
		if (travel != null) {
			travelName = travel.name;
			travelId = travel.oid;
		}
		// In edit mode the travel name is replaced by a fixed title.
		titleView.setText(travelName);
		if (diary != null) {
			titleView.setText("修改笔记");
		}
	}

	private void saveDiary(final boolean isAutoSave) {
		// Edited diaries and empty entries are never cached.
		if (diary != null) {
			return;
		}
		String content = contentEdit.getText().toString().trim();
		if (content.equals("") && imagePaths.isEmpty()) {
			return;
		}
		DbAccess dbAccess = new DbAccess(getApplicationContext());
		NoPublishedDiaryBean pdb = new NoPublishedDiaryBean();
		pdb.npd_user_name = userName;
		pdb.npd_user_id = userId;
		pdb.npd_travel_id = travelId;
		pdb.npd_diary_content = content;
		pdb.npd_type = type;
		String address = addressView.getText().toString().trim();
		// The status texts are not stored as an address.
		if (!address.equals("正在获取位置...") && !address.equals("无法定位，请连接网络或打开GPS")
				&& !address.equals("无法获得地址信息")) {
			pdb.npd_address = address;
		}
		if (latitude != 0) {
			pdb.npd_latitude = latitude + "";
			pdb.npd_longitude = longitude + "";
		}
		// An auto-save keeps one row with all paths joined by "***": paths a and b become
		// "a***b***", since trim does not remove the separator. It gets a timestamp only when
		// there are no pictures.
		if (isAutoSave) {
			pdb.npd_flag = "1";
			if (!imagePaths.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < imagePaths.size(); i++) {
					sb.append((String) imagePaths.get(i)).append("***");
				}
				pdb.npd_image_path = sb.toString().trim();
			} else {
				pdb.npd_datetime = AppUtils.formatNow(null);
			}
			dbAccess.saveBean(TableNames.TABLE_NO_PUBLISHED_DIARY, pdb);
		} else {
			// A manual cache with no pictures writes one row and keeps its time in datetime.
			pdb.npd_flag = "0";
			if (imagePaths.isEmpty()) {
				pdb.npd_datetime = datetime = AppUtils.formatNow(null);
				dbAccess.saveBean(TableNames.TABLE_NO_PUBLISHED_DIARY, pdb);
			} else {
				// one cached diary per picture, dated by the picture's file time
				for (int i = 0; i < imagePaths.size(); i++) {
					String pic = (String) imagePaths.get(i);
					pdb.npd_image_path = pic;
					long time = new File(pdb.npd_image_path).lastModified();
					pdb.npd_datetime = TimeFormat.formatMillis(time);
					dbAccess.saveBean(TableNames.TABLE_NO_PUBLISHED_DIARY, pdb);
				}
			}
		}
		dbAccess.database.close();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only RESULT_OK results are handled; a cancelled camera or picker leaves the current
		// state as it is.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch (requestCode) {
					case requestCamera:
						// The fresh photo first goes through HandleImageActivity, and it joins the
						// list only when that step returns OK.
						Intent handleImage = new Intent(getApplicationContext(), HandleImageActivity.class);
						handleImage.putExtra("path", cameraImagePath);
						startActivityForResult(handleImage, requestHandleImage);
						break;
					// 图片
					case requestPickImage:
						ArrayList<String> pickedPaths = intent.getStringArrayListExtra("data");
						int i = 0;
						// Picked paths are added until the list holds ten; with 8 pictures and 5
						// picked, only the first 2 are added.
						while (imagePaths.size() < 10 && i < pickedPaths.size()) {
							imagePaths.add(pickedPaths.get(i));
							i++;
						}
						showPictures();
						break;
					// 处理过的图片
					case requestHandleImage:
						// 如果已经处理，则添加
						if (cameraImagePath != null) {
							// cameraImagePath is cleared after use, so a later result cannot add
							// the same photo twice.
							imagePaths.add(cameraImagePath);
							cameraImagePath = null;
						}
						showPictures();
						break;
					// 预览图片并作了修改
					case requestPreviewImage:
						String path = intent.getStringExtra("path");
						int index = 0;
						// If the path is not found, index stays 0 and the first item's thumbnail
						// is replaced.
						for (int j = 0; j < imagePaths.size(); j++) {
							if (imagePaths.get(j).equals(path)) {
								index = j;
								break;
							}
						}
						ImageButton imageButton = (ImageButton) picScroll.getChildAt(index).findViewById(R.id.iv_pic);
						Drawable dra = imageButton.getDrawable();
						Bitmap bp = BitmapFactory.decodeFile(path);
						if (bp != null) {
							// The thumbnail is 90 x 120 dp, scaled by screen density. The old
							// bitmap is recycled only after a new one has been set.
							imageButton.setImageBitmap(ThumbnailUtils.extractThumbnail(bp, (int) (90 * App.density), (int) (120 * App.density)));
							bp.recycle();
						}
						if (bp != null && dra instanceof BitmapDrawable) {
							Bitmap bp1 = ((BitmapDrawable) dra).getBitmap();
							if (bp1 != null)
								bp1.recycle();
						}
						break;
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Nulling both references lets startLocation build a fresh proxy, and makes a second call do
	 * nothing. Exceptions are printed and swallowed.
	 */
	final void stopLocation() {
		try {
			if (locationManager != null) {
				locationManager.removeUpdates(locationHandler);
				locationManager.destory();
				locationManager = null;
				locationHandler = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The proxy and handler are created once and then reused. If the "lbs" provider is disabled,
	 * the hint is shown but updates are still requested.
	 */
	final void startLocation() {
		addressView.setText("正在获取位置...");
		if (locationManager == null) {
			locationManager = LocationManagerProxy.getInstance(this);
			locationHandler = new AMapLocationHandler(this);
			locationManager.setGpsEnable(true);
		}
		if (!locationManager.isProviderEnabled("lbs")) {
			addressView.setText("无法定位，请连接网络或打开GPS");
		}
		// Asks for updates at most every 10 seconds (10 * 1000 ms) or every 10 metres of movement.
		locationManager.requestLocationData("lbs", 10 * 1000L, 10.0F, locationHandler);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Location starts as soon as the window is attached, which matches the null "on" tag of
		// the location button.
		startLocation();
	}
}
