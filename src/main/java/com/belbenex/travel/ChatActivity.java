/*
 * A chat screen with one other user that sends text, gallery or camera photos, and voice
 * recordings, and shows them in a list. Each send goes through sendMessages. It builds message
 * beans, adds one row per bean to pendingMessages with send status "1", and broadcasts the beans
 * for sending. A receiver registered in onCreate for received and delivered broadcasts works on
 * this activity, and markDelivered drops the progress on the user's own rows. Voice follows
 * startRecording, then stopRecording, then sendMessages(3). recordStopTime must be set before
 * stopRecording, because audioSeconds is derived from it.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.bean.ChatMessageBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.PopupWindowUtils;
import com.belbenex.travel.util.FileNameUtils;
import com.belbenex.travel.view.RecordGestureListener;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.RecordButton;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ChatActivity extends BaseActivity {
	private ChatMessageReceiver messageReceiver;

	ImageButton backButton, indexButton, faceToggleButton;
	Button voiceToggleButton, addButton, sendButton;
	EditText inputEdit;
	RecordButton recordButton;
	LinearLayout micLayout;
	ProgressBar micProgress;
	TextView micText;
	GridView faceGrid;
	private PullRefreshListView messageList;
	private ChatMessageAdapter messageAdapter;

	/**
	 * These three request codes route camera, gallery and image-handling results in
	 * onActivityResult, so they must stay distinct.
	 */
	public final int galleryRequestCode = 100;
	private final int cameraRequestCode = 200, handleImageRequestCode = 300;
	String photoPath;// 拍照生成的图片路径
	/**
	 * Holds image path strings; sendMessages(2) makes one bean for every entry present when it
	 * runs.
	 */
	ArrayList selectedImages = new ArrayList();// 添加的图片列表

	private ArrayList messages = new ArrayList();// 本次要广播的消息
	/**
	 * The rows the list shows, each a HashMap of string keys built by addRow; messageCount mirrors
	 * its size.
	 */
	ArrayList pendingMessages = new ArrayList();

	int messageCount = 0;
	/**
	 * 60000 ms is 60 seconds, passed to setMaxDuration so a recording cannot run longer.
	 */
	public final int maxRecordMillis = 60000;
	MediaRecorder recorder;
	String audioPath;
	long recordStartTime, recordStopTime;
	int audioSeconds;
	/**
	 * Read in onDestroy to cancel a recording that is still running when the screen closes.
	 */
	boolean recording = false;
	private String toUsername = "";

	private View.OnClickListener clickListener = new ChatClickListener(this);

	private TextWatcher inputWatcher = new ChatInputWatcher(this);

	private RecordGestureListener recordCallback = new ChatRecordCallback(this);

	private MediaPlayer.OnCompletionListener completionListener = new PlaybackCompletionListener(this);

	private AdapterView.OnItemClickListener itemClickListener = new EmojiItemClickListener(this);

	// 调用相机拍照，照片存到SD卡的TravelDiary/camera目录
	void takePhoto() {
		String path = AppUtils.getSdcardDirWithSlash() + "TravelDiary/camera";
		File dir = new File(path);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		// newFileName supplies the base name, so the path is the camera directory plus that name
		// plus ".jpg".
		this.photoPath = dir + "/" + FileNameUtils.newFileName() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// "output" is the camera extra that names the file to write. photoPath is kept so the
		// camera result can hand the same file to HandleImageActivity.
		intent.putExtra("output", Uri.fromFile(new File(this.photoPath)));
		startActivityForResult(intent, cameraRequestCode);
	}

	/**
	 * type 1 sends the input text as one bean, type 2 sends one bean per selected image, and type
	 * 3 sends the last recording with its length and file name.
	 */
	void sendMessages(int type) {
		// Cleared first, so each broadcast carries only the beans built in this call. Any type
		// other than 1 to 3, or voice without a file, broadcasts an empty list.
		this.messages.clear();
		ChatMessageBean bean;
		switch (type) {
			case 1:// 文字
				bean = new ChatMessageBean();
				bean.messageType = "1";
				bean.chatName = "sample_user";
				bean.messageContet = inputEdit.getText().toString();
				this.messages.add(bean);
				break;
			case 2:// 照片
				for (int i = 0; i < this.selectedImages.size(); i++) {
					bean = new ChatMessageBean();
					bean.messageType = "2";
					bean.chatName = "sample_user";
					bean.messageContet = (String) this.selectedImages.get(i);
					this.messages.add(bean);
				}
				break;
			case 3:// 语音
				// A recording that could not start or stopped without audio has no file (audioPath
				// null).
				if (this.audioPath == null) {
					break;
				}
				bean = new ChatMessageBean();
				bean.messageType = "3";
				bean.chatName = "sample_user";
				bean.messageContet = this.audioPath;
				// Whole seconds from stopRecording, stored as a string.
				bean.audioTimeLength = (this.audioSeconds + "");
				// Keeps only the text after the last slash, so "a/voice_cache/x" gives "x"; with
				// no slash, lastIndexOf returns -1 and the whole path is kept.
				bean.audioFileName = this.audioPath.substring(this.audioPath.lastIndexOf("/") + 1);// 文件名
				this.messages.add(bean);
				break;
		}
		for (Object sent : this.messages) {// 自己发的消息显示在右侧，送达前显示进度
			// Status "1" shows the row with progress until markDelivered sets it to "0".
			addRow(userId, userName, avatarUrl, ((ChatMessageBean) sent).messageContet, "1");
		}
		Intent intent = new Intent(IntentActions.xmppSendMessage);// 广播待发送的消息
		// putParcelableArrayListExtra needs ChatMessageBean to be Parcelable.
		intent.putParcelableArrayListExtra("list", this.messages);
		this.sendBroadcast(intent);
	}

	// 在列表末尾加一条消息
	void addRow(String authorId, String authorName, String avatar, String content, String sendStatus) {
		HashMap<String, String> message = new HashMap<String, String>();
		message.put("authorid", authorId);
		message.put("authorname", authorName);
		message.put("avatar_url", avatar);
		message.put("message", content);
		// "kk" is the 1 to 24 hour field.
		message.put("create_at", AppUtils.formatNow("yyyy-MM-dd kk:mm"));
		message.put("send_status", sendStatus);
		this.pendingMessages.add(message);
		this.messageCount = this.pendingMessages.size();
		messageAdapter.notifyDataSetChanged();
		messageList.setSelection(this.messageCount - 1);
	}

	// 已送达：自己发的消息不再显示进度
	void markDelivered() {
		// Every row whose author is this user is marked delivered, not only the latest, and each
		// row must have an "authorid" value.
		for (Object row : this.pendingMessages) {
			HashMap<String, String> message = (HashMap<String, String>) row;
			if (message.get("authorid").equals(userId)) {
				message.put("send_status", "0");
			}
		}
		messageAdapter.notifyDataSetChanged();
	}

	// 显示或隐藏表情面板
	void toggleFaceGrid() {
		// The tag records visibility: null means hidden and "" means shown. Hiding happens in
		// HideOnAnimationEnd, after the slide-out animation has played.
		if (faceGrid.getTag() == null) {
			faceGrid.setTag("");
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_bottom_in);
			faceGrid.startAnimation(animation);
			faceGrid.setVisibility(View.VISIBLE);
		} else {
			faceGrid.setTag(null);
			Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.translate_bottom_out);
			animation.setAnimationListener(new HideOnAnimationEnd(this));
			faceGrid.startAnimation(animation);
		}
	}

	// 在文字输入和语音录制之间切换
	void toggleInputMode() {
		// A null tag means text mode; a tag of "" means the record button is showing.
		if (voiceToggleButton.getTag() == null) {
			voiceToggleButton.setTag("");
			voiceToggleButton.setText("文字");
			inputEdit.setVisibility(View.INVISIBLE);
			recordButton.setVisibility(View.VISIBLE);
		} else {
			voiceToggleButton.setTag(null);
			voiceToggleButton.setText("语音");
			recordButton.setVisibility(View.INVISIBLE);
			inputEdit.setVisibility(View.VISIBLE);
		}
	}

	void showAddMenu() {
		ListView menuList = PopupWindowUtils.showPopupList(getApplicationContext(), addButton,
				new String[]{"图片", "拍照", "位置"});
		// The listener receives menuList along with the activity so it can act on the popup it
		// belongs to.
		menuList.setOnItemClickListener(new AttachMenuClickListener(this, menuList));
	}

	void stopRecording() {
		if (this.recorder != null) {
			try {
				this.recorder.stop();
			} catch (RuntimeException e) {
				// stop throws when no audio has arrived yet (released at once): the file is not
				// valid, so it is deleted and nothing is sent.
				new File(this.audioPath).delete();
				this.audioPath = null;
			}
			// reset comes before release, and the field is nulled so startRecording builds a new
			// recorder.
			this.recorder.reset();
			this.recorder.release();
			this.recorder = null;
		}
		// Integer division truncates, so 4900 ms gives 4 seconds.
		this.audioSeconds = (int) ((this.recordStopTime - this.recordStartTime) / 1000L);
	}

	// A cancelled recording (ChatRecordCallback): its start time, length and file are forgotten.
	void cancelRecordTimer() {
		this.recordStartTime = 0L;
	}

	void resetRecordTime() {
		this.audioSeconds = 0;
	}

	void clearAudioPath() {
		this.audioPath = null;
	}

	public final void startRecording() {
		// A new recording has no file until it is named below, so one that fails before then
		// neither sends nor deletes the file of an earlier message.
		this.audioPath = null;
		// A null SD card directory means storage is unavailable, so nothing is recorded and
		// audioPath stays null.
		if (AppUtils.getSdcardDirWithSlash() == null) {
			showMediumToast("SD卡不可用，无法录制");
			return;
		}
		try {
			if (this.recorder == null) {
				this.recorder = new MediaRecorder();
			}
			this.recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			this.recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			this.recorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);
			this.recorder.setMaxDuration(maxRecordMillis);
			// The start time is taken before prepare, so setup time counts toward the length.
			this.recordStartTime = System.currentTimeMillis();
			// 语音录音文件路径
			String path = AppUtils.getSdcardDirWithSlash() + "TravelDiary/voice_cache";
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			// The name is a timestamp to the second with no extension, so two recordings started
			// in the same second get the same path.
			this.audioPath = path + "/" + AppUtils.formatNow("yyyyMMddkkmmss");
			this.recorder.setOutputFile(audioPath);
			this.recorder.prepare();
			this.recorder.start();
			// The amplitude thread starts only after start() succeeds.
			new AmplitudeThread(this).start();
		} catch (Exception e) {
			e.printStackTrace();
			// A failed start (microphone busy, prepare failed) releases the recorder, ends the
			// recording as cancelled and tells the user.
			if (this.recorder != null) {
				this.recorder.release();
				this.recorder = null;
			}
			// onRelease(false) ends the gesture as a cancel, so nothing is sent.
			recordCallback.onRelease(false);
			showMediumToast("录音失败");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Any result other than RESULT_OK is ignored.
		switch (resultCode) {
			case RESULT_OK:
				switch (requestCode) {
					case galleryRequestCode:
						ArrayList<String> arr = intent.getStringArrayListExtra("data");
						// The list is capped at 10 in total. With 8 already selected and 5 picked,
						// only 2 are added.
						for (int i = 0; selectedImages.size() < 10 && i < arr.size(); i++) {
							selectedImages.add(arr.get(i));
						}
						sendMessages(2);
						break;
					case cameraRequestCode:
						Intent handleImage = new Intent(getApplicationContext(), HandleImageActivity.class);
						handleImage.putExtra("path", photoPath);
						// The camera result is not sent straight away. The photo first goes
						// through HandleImageActivity, and its result arrives under
						// handleImageRequestCode.
						startActivityForResult(handleImage, handleImageRequestCode);
						break;
					case handleImageRequestCode:
						if (photoPath != null) {
							selectedImages.add(photoPath);
							// photoPath is nulled after use, so a repeated result cannot add
							// the same photo twice.
							photoPath = null;
						}
						sendMessages(2);
						break;
				}
				break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.chat);
		toUsername=getIntent().getStringExtra("to_username");
		((TextView)findViewById(R.id.tv_title)).setText(toUsername);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		indexButton = (ImageButton) findViewById(R.id.ib_index);
		faceToggleButton = (ImageButton) findViewById(R.id.ib_face);
		voiceToggleButton = (Button) findViewById(R.id.bt_voice);
		recordButton = (RecordButton) findViewById(R.id.bt_record);
		inputEdit = (EditText) findViewById(R.id.et_content);
		addButton = (Button) findViewById(R.id.bt_add);
		sendButton = (Button) findViewById(R.id.bt_send);

		faceGrid = (GridView) findViewById(R.id.gv_face);
		messageList = (PullRefreshListView) findViewById(R.id.lv_content);

		micLayout = (LinearLayout) findViewById(R.id.ll_mic);
		micProgress = (ProgressBar) findViewById(R.id.pb_mic);
		micText = (TextView) findViewById(R.id.tv_mic);

		backButton.setOnClickListener(clickListener);
		indexButton.setOnClickListener(clickListener);
		faceToggleButton.setOnClickListener(clickListener);
		voiceToggleButton.setOnClickListener(clickListener);
		addButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		// The record button reports its press, move and release gestures through recordCallback.
		recordButton.setOnMoveListener(recordCallback);

		faceGrid.setAdapter(new EmojiGridAdapter(this));
		faceGrid.setOnItemClickListener(itemClickListener);

		messageAdapter = new ChatMessageAdapter(this);
		messageList.setAdapter(messageAdapter);
		messageList.setImageLoader(imageLoader);

		inputEdit.addTextChangedListener(inputWatcher);

		messageReceiver=new ChatMessageReceiver(this);
		// One receiver is registered under two filters; the single unregisterReceiver in onDestroy
		// removes both registrations.
		registerReceiver(messageReceiver, new IntentFilter(IntentActions.xmppReceiveMessage));
		registerReceiver(messageReceiver, new IntentFilter(IntentActions.xmppSendDelivered));
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
		// A recording still in progress ends as cancelled, which releases the recorder and stops
		// the amplitude thread.
		if (this.recording) {
			recordCallback.onRelease(false);
		}
		if (messageReceiver != null) {
			unregisterReceiver(messageReceiver);
		}
    }
}
