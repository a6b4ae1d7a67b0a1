/*
 * Splash entry point: starts the XMPP service, then goes straight to the index screen on first
 * launch. Otherwise it shows the loading layout and hands its image view to SplashTask.
 */
package com.belbenex.travel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;

import com.belbenex.travel.service.XmppService;
import com.belbenex.travel.util.Constants;

public class LoadingActivity extends BaseActivity {

	/**
	 * Decodes the bundled default loading picture.
	 */
	Bitmap loadDefaultPicture() {
		return BitmapFactory.decodeResource(getResources(),
				R.drawable.loading_pic_default);
	}

	// The splash ends on the index screen.
	void finishLoading() {
		goToIndex();
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XmppService.startOnBoot();
		// Default true treats a missing key as first launch, which skips the splash.
		if (prefs.getBoolean(Constants.prefFirstOpen, true)) {
			goToIndex();
			finish();
		} else {
			setContentView(R.layout.loading);
			ImageView iv = (ImageView) findViewById(R.id.iv_loading);
			new SplashTask(this, iv).execute();
		}

	}

}
