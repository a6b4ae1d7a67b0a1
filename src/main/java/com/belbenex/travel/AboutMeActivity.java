/*
 * Shows the about screen. onCreate inflates the layout. initView labels the version from
 * AppUtils.getVersionName and keeps the back button, and initData then makes that button finish
 * the screen.
 */
package com.belbenex.travel;

import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;

import com.belbenex.travel.util.AppUtils;

/**
 * 关于界面
 * 
 */
public class AboutMeActivity extends BaseActivity {

	private ImageButton backButton;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_me);
		
		initView();
		// initData must run after initView, since it uses the backButton that initView assigns.
		initData();
	}
	
	private void initView() {
		backButton = (ImageButton) findViewById(R.id.ib_back);
		TextView versionNameView = (TextView) findViewById(R.id.tv_version_name);
		versionNameView.setText("版本号 : " + AppUtils.getVersionName(getApplicationContext()));
	}
	
	private void initData() {
		backButton.setOnClickListener(new FinishClickListener(this));
	}
	
}
