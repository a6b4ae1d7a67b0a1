/*
 * Settings screen whose three check boxes mirror boolean preferences. It also has rows for image
 * quality, cache, account and other items, and all of them go to one SettingsClickListener.
 * onResume reloads every box and the image quality label from prefs and starts a
 * CacheDiaryCountTask, so the screen is redrawn from stored values on each return. The toggle
 * methods flip a preference and its box together. logout clears the active user in the database,
 * reruns onResume and broadcasts the account change.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.DialogUtils;

import java.io.File;

public class SettingsActivity extends BaseActivity {
	CheckBox onlyWifiCheckBox;
	CheckBox openCameraCheckBox;
	CheckBox remindCheckBox;
	private TextView imageQualityView;
	
	TextView cacheDiaryCountView;
	
	private View.OnClickListener clickListener = new SettingsClickListener(this);
	
	/**
	 * Reads the stored value, not the box, and sets both box and preference to its opposite. A
	 * stored false gives a checked box and saves true.
	 */
	void toggleOnlyWifi() {
		if (prefs.getBoolean(Constants.prefSettingsOnlyWifi, false)) {
			onlyWifiCheckBox.setChecked(false);
			putBooleanPref(Constants.prefSettingsOnlyWifi, false);
		}
		else {
			onlyWifiCheckBox.setChecked(true);
			putBooleanPref(Constants.prefSettingsOnlyWifi, true);
		}
	}
	
	// Deletes the entries directly inside the directory
	public static void deleteFiles(File dir) {
		// A missing path or a plain file does nothing. File.delete fails on a subdirectory that
		// still has entries, so nested content stays.
		if (dir.exists() && dir.isDirectory()) {
			File[] files = dir.listFiles();
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}
	
	/**
	 * Same flip as toggleOnlyWifi. Turning it on while user is null still saves the value and also
	 * shows a toast.
	 */
	void toggleOpenCamera() {
		if (prefs.getBoolean(Constants.prefOpenCameraOnStart, false)) {
			openCameraCheckBox.setChecked(false);
			putBooleanPref(Constants.prefOpenCameraOnStart, false);
		}
		else {
			openCameraCheckBox.setChecked(true);
			putBooleanPref(Constants.prefOpenCameraOnStart, true);
			if (user == null) {
				showMediumToast("登录后生效");
			}
		}
	}
	
	/**
	 * Same flip, with the same toast when turned on without a user.
	 */
	void toggleRemind() {
		if (prefs.getBoolean(Constants.prefRemindOfCreateTravel, false)) {
			remindCheckBox.setChecked(false);
			putBooleanPref(Constants.prefRemindOfCreateTravel, false);
		}
		else {
			remindCheckBox.setChecked(true);
			putBooleanPref(Constants.prefRemindOfCreateTravel, true);
			if (user == null) {
				showMediumToast("登录后生效");
			}
		}
	}
	
	void showLogoutDialog() {
		Dialog dialog = DialogUtils.showTwoButtonDialog(this, "账号注销",
				"此操作将会取消您的自动登录。确定要注销吗?",
				"注销", "取消");
		// Only bt1 gets a listener here, and LogoutConfirmListener receives the dialog along with
		// it.
		dialog.findViewById(R.id.bt1).setOnClickListener(new LogoutConfirmListener(this, dialog));
	}
	
	void logout() {
		DbAccess dbManager = new DbAccess(getApplicationContext());
		// Clears USER_ACTIVE with no selection argument. The database is closed right after.
		dbManager.update(TableNames.TABLE_USER, new String[]{DbColumns.USER_ACTIVE}, new String[]{"0"}, null);
		dbManager.database.close();
		// Calling onResume directly reloads the boxes and the quality label and starts a new cache
		// count. The broadcast then goes out with the currentAccountChanged action.
		onResume();
		showMediumToast("注销成功");
		sendBroadcast(new Intent(IntentActions.currentAccountChanged));
	}
	
	@Override
	public void onBackPressed() {
        finish();		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        
        onlyWifiCheckBox = (CheckBox) findViewById(R.id.cb_only_wifi);
        openCameraCheckBox = (CheckBox) findViewById(R.id.cb_open_camera);
        remindCheckBox = (CheckBox) findViewById(R.id.cb_remind_of_create_travel);
        imageQualityView = (TextView) findViewById(R.id.tv_image_quality);
        cacheDiaryCountView = (TextView) findViewById(R.id.tv_cache_diary_count);

    	// Each check box shares clickListener with its row, so a tap on either reaches the same
    	// handler.
    	this.findViewById(R.id.ib_back).setOnClickListener(clickListener);
    	
        this.findViewById(R.id.rl_only_wifi).setOnClickListener(clickListener);
        onlyWifiCheckBox.setOnClickListener(clickListener);
        
        this.findViewById(R.id.rl_open_camera).setOnClickListener(clickListener);
        openCameraCheckBox.setOnClickListener(clickListener);
        
        this.findViewById(R.id.rl_remind_of_create_travel).setOnClickListener(clickListener);
        remindCheckBox.setOnClickListener(clickListener);
        
        this.findViewById(R.id.rl_image_quality).setOnClickListener(clickListener);
        this.findViewById(R.id.rl_clear_image_cache).setOnClickListener(clickListener);
        this.findViewById(R.id.account).setOnClickListener(clickListener);
        this.findViewById(R.id.rl_cache_diary).setOnClickListener(clickListener);
        this.findViewById(R.id.rl_official_recommend).setOnClickListener(clickListener);
        this.findViewById(R.id.rl_suggestion).setOnClickListener(clickListener);
        this.findViewById(R.id.rl_check_version).setOnClickListener(clickListener);
        this.findViewById(R.id.rl_about_me).setOnClickListener(clickListener);
        this.findViewById(R.id.bt_logout).setOnClickListener(clickListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Boxes are set here rather than in onCreate, so values changed while the screen was away
		// show on return.
		boolean onlyWifi = prefs.getBoolean(Constants.prefSettingsOnlyWifi, false);
        onlyWifiCheckBox.setChecked(onlyWifi);
        
        boolean openCamera = prefs.getBoolean(Constants.prefOpenCameraOnStart, false);
        openCameraCheckBox.setChecked(openCamera);
        
        boolean remind = prefs.getBoolean(Constants.prefRemindOfCreateTravel, false);
        remindCheckBox.setChecked(remind);
        
        // Defaults to 1 (高) when unset, the default the dialog and the upload use. Values outside
        // 0–3 leave the view as it was. The colours are ARGB ints, for example -16091 = 0xFFFFC125.
        int imageQuality = prefs.getInt(Constants.prefSettingsImageQuality, 1);
		if (imageQuality == 0) {
			imageQualityView.setText("原");
			imageQualityView.setTextColor(-6750004);
		}
		else if (imageQuality == 1) {
			imageQualityView.setText("高");
			imageQualityView.setTextColor(-16672788);
		}
		else if (imageQuality == 2) {
			imageQualityView.setText("中");
			imageQualityView.setTextColor(-8338836);
		}
		else if (imageQuality == 3) {
			imageQualityView.setText("低");
			imageQualityView.setTextColor(-16091);
		}
        
        // A new CacheDiaryCountTask, given this activity, starts on every resume.
        CacheDiaryCountTask task = new CacheDiaryCountTask(this);
		task.execute(new Void[0]);
	}
}
