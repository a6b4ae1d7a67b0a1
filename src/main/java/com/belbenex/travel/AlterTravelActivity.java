/*
 * Edits a travel passed in as the "TravelBean" extra. initData fills the name, summary, public
 * checkbox and cover from it. A cover picked through onActivityResult is copied to a local file
 * held in coverFile. saveTravel compares the fields with the travel and starts ModifyTravelTask
 * only when something differs, and back deletes the copied cover.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.util.ImageOptions;

import java.io.File;

/**
 * 修改游记界面
 * 
 */
public class AlterTravelActivity extends BaseActivity {
	
	EditText nameEdit;
	EditText summaryEdit;
	ImageView coverView;
	CheckBox publicCheckBox;
	
	File coverFile;
	TravelBean travel;

	/**
	 * 保存修改；没有任何改动时直接提示成功
	 */
	static void saveTravel(AlterTravelActivity activity) {
		String name = activity.nameEdit.getText().toString().trim();
		if(name.equals("")) {
			activity.showMediumToast("旅行名称不能为空");
		} else {
			String summary = activity.summaryEdit.getText().toString().trim();
			String isPrivate;
			// The checkbox means public, so the stored flag is inverted: checked gives "0",
			// unchecked gives "1".
			if(activity.publicCheckBox.isChecked()) {
				isPrivate = "0";
			} else {
				isPrivate = "1";
			}
			// A null coverFile means no new cover was picked. The typed summary is trimmed but the
			// stored one is not, so a stored null or " x " summary always counts as changed.
			if(name.equals(activity.travel.name) && activity.coverFile == null && isPrivate.equals(activity.travel.is_private)
					&& summary.equals(activity.travel.summary)) {
				activity.showMediumToast("修改成功");
			} else {
				Dialog dialog = DialogUtils.showMessageDialog(activity, "正在保存...");
				new ModifyTravelTask(activity, name, summary, isPrivate, dialog).execute(new Void[0]);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 1 with result 1 is handled; the copy source is the image loader's cache
		// path for the returned "url".
		if(requestCode == 1 && resultCode == 1){
		    String url = data.getStringExtra("url");
		    imageLoader.display(coverView, new ImageOptions(url, (byte) 0), null);
			
			// Every pick targets the same TravelDiary/image.jpg under the sdcard dir, and a
			// non-null coverFile is what saveTravel treats as a new cover.
			String path = AppUtils.getSdcardDirWithSlash() + "TravelDiary";
			File src = new File(imageLoader.getCachePath(url));
			AppUtils.copyFile(src, path, "/image.jpg");
			
			coverFile = new File(path + "/image.jpg");
		}
	}
	
	@Override
	public void onBackPressed() {
		// Removes the copied cover when editing is abandoned.
		if(coverFile != null) coverFile.delete();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.alter_travel);
		
		initView();
		initData();
	}
	
	private void initView() {
		travel = getIntent().getParcelableExtra("TravelBean");
		
		nameEdit = (EditText) findViewById(R.id.et_travel_name);
		summaryEdit = (EditText) findViewById(R.id.et_travel_summary);
		publicCheckBox = (CheckBox) findViewById(R.id.cb_is_public);
        coverView = (ImageView) findViewById(R.id.iv_cover);
	}
	
	private void initData() {
		findViewById(R.id.ib_back).setOnClickListener(clickListener);
		coverView.setOnClickListener(clickListener);
		findViewById(R.id.bt_add_diary).setOnClickListener(clickListener);
		findViewById(R.id.bt_save).setOnClickListener(clickListener);
		
		imageLoader.display(coverView, new ImageOptions(travel.pic, (byte) 0), null);
		nameEdit.setText(travel.name);
		summaryEdit.setText(travel.summary);
		// Puts the cursor at the end of each field; name must be non-null here, while a null
		// summary counts as length 0.
		nameEdit.setSelection(travel.name.length());
		summaryEdit.setSelection(travel.summary == null ? 0 : travel.summary.length());
		// Only "0" ticks the box; "1", null or any other value leaves it unticked.
		if("0".equals(travel.is_private)) {
			publicCheckBox.setChecked(true);
		} else {
			publicCheckBox.setChecked(false);
		}
	}
	
	private View.OnClickListener clickListener = new AlterTravelClickListener(this);
}
