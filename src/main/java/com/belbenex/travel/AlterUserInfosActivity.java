/*
 * Edits the active user's profile: city, gender and avatar. initData fills the fields from the
 * user row and starts ProfileLoadTask, and saveUserInfo sends the trimmed city through
 * SaveUserInfoTask. A new avatar passes through a chain in onActivityResult: gallery pick or
 * camera shot, then HandleImageActivity, then the system crop into cropPath, then
 * AlterUserInfoAvatarUploadTask. onResume redisplays the avatar from avatarUrl.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belbenex.travel.app.App;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.FileNameUtils;
import com.belbenex.travel.util.ImageOptions;

import java.io.File;

/**
 * 修改用户信息
 */
public class AlterUserInfosActivity extends BaseActivity {
	
    private LinearLayout parentLayout;
    RelativeLayout headerLayout;
    ImageButton backButton;
    Button saveButton;
    ImageView avatarView;
    EditText cityEdit;
    RadioButton menRadio;
	RadioButton womenRadio;
	RadioButton secrecyRadio;
	private TextView usernameView;
    
    /**
     * One request code per step of the avatar chain; onActivityResult picks the next step by it,
     * and as final constant fields they can serve as case labels.
     */
    public final int pickRequestCode = 100;
    private final int cameraRequestCode = 200;
    private final int handleImageRequestCode = 300;
    private final int cropRequestCode = 400;
    
    /**
     * baseDir is the sdcard dir with a trailing slash, set in initView. photoPath is set per
     * camera shot, and cropPath is the fixed crop output.
     */
    String baseDir;
    String photoPath;
    String cropPath;
    
    /**
     * 1 is men, 2 women and 0 secrecy, matching the radio buttons checked in initData.
     */
    int gender = 0;

	static void saveUserInfo(AlterUserInfosActivity activity) {
		Dialog dialog = DialogUtils.showMessageDialog(activity, "正在保存...");
		String city = activity.cityEdit.getText().toString().trim();
		new SaveUserInfoTask(activity, city, dialog).execute(new Void[0]);
	}

	/**
	 * The chooser's ListView is found by id inside the dialog, and AlterAvatarSourceClickListener
	 * also receives the dialog.
	 */
	static void showAvatarChooser(AlterUserInfosActivity activity) {
		Dialog dialog = DialogUtils.showListDialog(activity, "选择头像",
				new String[]{"手机相册", "手机拍照"});
		((ListView) dialog.findViewById(R.id.lv_content)).setOnItemClickListener(new AlterAvatarSourceClickListener(activity, dialog));
	}

	/**
	 * The camera writes the full image to photoPath through EXTRA_OUTPUT. photoPath is kept in a
	 * field because the cameraRequestCode result reads it back. The folder is created first, since
	 * it may not exist yet.
	 */
	static void takePhoto(AlterUserInfosActivity activity) {
		String dir = activity.baseDir + "TravelDiary/camera";
		File file = new File(dir);
		if(!file.exists()) {
			file.mkdirs();
		}
		activity.photoPath = file + "/" + FileNameUtils.newFileName() + ".jpg";
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(activity.photoPath)));
		activity.startActivityForResult(intent, activity.cameraRequestCode);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_user_info);
		
		initView();
		initData();
	}
	
	private void initView() {
		// baseDir must be set before cropPath and before takePhoto builds its folder from it.
		baseDir = AppUtils.getSdcardDirWithSlash();
		cropPath = baseDir + "TravelDiary/crop.jpg";
		
        parentLayout = (LinearLayout) findViewById(R.id.ll_parent);
        headerLayout = (RelativeLayout) findViewById(R.id.rl_header);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		saveButton = (Button) findViewById(R.id.bt_save);
		avatarView = (ImageView) findViewById(R.id.iv_avatar);
		cityEdit = (EditText) findViewById(R.id.et_city);
		menRadio = (RadioButton) findViewById(R.id.rb_men);
		womenRadio = (RadioButton) findViewById(R.id.rb_women);
		secrecyRadio = (RadioButton) findViewById(R.id.rb_secrecy);
		usernameView = (TextView) findViewById(R.id.tv_username);
	}
	
	private void initData() {
		parentLayout.setOnTouchListener(touchListener);
		cityEdit.setOnTouchListener(touchListener);
		
		headerLayout.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		saveButton.setOnClickListener(clickListener);
		avatarView.setOnClickListener(clickListener);
		menRadio.setOnCheckedChangeListener(checkedListener);
		womenRadio.setOnCheckedChangeListener(checkedListener);
		secrecyRadio.setOnCheckedChangeListener(checkedListener);
		
		// With no active account the fields stay empty and no profile load starts.
		if(userId != null) {
		    usernameView.setText(userName);
		    
		    String u_user_city = user.u_user_city;
            // A null city leaves the field empty with no hint; an empty one shows the hint.
            if(u_user_city != null) {
			    if(u_user_city.equals(""))
			        cityEdit.setHint("点击修改");
			    else {
			        cityEdit.setText(u_user_city);
			    }
		    }
		    
		    String u_user_gender = user.u_user_gender;
		    // A missing gender counts as secrecy, and a non-numeric one makes Integer.valueOf
		    // throw NumberFormatException. A number other than 0, 1 or 2 leaves all three radios
		    // unchecked.
		    if(u_user_gender == null) u_user_gender = "0";
		    
		    gender = Integer.valueOf(u_user_gender);
		    // checkedListener is already attached, so these setChecked calls also reach
		    // UserInfoCheckChangeListener.
		    if(gender == 1) {
				menRadio.setChecked(true);
			}else if(gender == 2) {
				womenRadio.setChecked(true);
			}else if(gender == 0) {
				secrecyRadio.setChecked(true);
			}
		    
		    new ProfileLoadTask(this).execute(new Void[0]);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, after BaseActivity.onResume has reloaded avatarUrl from the user
		// row.
		imageLoader.display(avatarView, new ImageOptions(240f, avatarUrl), null);
	}
	
	private View.OnClickListener clickListener = new AlterUserInfoClickListener(this);
	private View.OnTouchListener touchListener = new AlterUserInfoTouchListener(this);

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any result other than RESULT_OK, such as a cancelled picker or crop, stops the avatar
		// chain at that step.
		switch (resultCode) {
		case RESULT_OK:
			switch(requestCode) {
			case pickRequestCode:{
				Intent intent = new Intent(getApplicationContext(), HandleImageActivity.class);
				// The gallery branch hands HandleImageActivity a content Uri as data, while the
				// camera branch passes a file path as the "path" extra.
				intent.setData(data.getData());
				startActivityForResult(intent, handleImageRequestCode);
				break;
			}
			case cameraRequestCode: {
				Intent intent = new Intent(getApplicationContext(), HandleImageActivity.class);
				intent.putExtra("path", photoPath);
				startActivityForResult(intent, handleImageRequestCode);
				break;
			}
			case handleImageRequestCode: {
				// HandleImageActivity returns the processed image's file path in "path".
				String path = data.getStringExtra("path");
				
				Uri uri = Uri.fromFile(new File(path));
				Intent intent = new Intent("com.android.camera.action.CROP");
				intent.setDataAndType(uri, "image/*");
				
				// crop 为true是设置在开启的intent中设置显示的view可以剪裁
				intent.putExtra("crop", "true");
				// aspectX aspectY 是宽高的比例，这里设置正方形
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				// outputX outputY 是裁剪图片宽高
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(cropPath)));
				// The square crop size scales with screen density; at density 1.5 it is 300 by 300
				// pixels.
				intent.putExtra("outputX", (int) (App.density * 200.0F));
				intent.putExtra("outputY", (int) (App.density * 200.0F));
				// With return-data false, the crop is written to cropPath instead of coming back
				// in the result intent.
				intent.putExtra("return-data", false);
				startActivityForResult(intent, cropRequestCode);
				break;
			}
			case cropRequestCode: {
				Dialog dialog = DialogUtils.showMessageDialog(this, "正在上传头像...");
				new AlterUserInfoAvatarUploadTask(this, dialog).execute(new Void[0]);
				break;
			}
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
	
	private CompoundButton.OnCheckedChangeListener checkedListener = new UserInfoCheckChangeListener(this);
}
