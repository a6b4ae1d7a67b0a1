/*
 * Runs the splash sequence. It shows the default picture, waits 1.5 seconds, starts
 * TransitionalActivity, waits another second and then calls finishLoading. publishProgress carries
 * either a one-bitmap array to display or an empty array that signals the next screen.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.belbenex.travel.util.BackgroundTask;

final class SplashTask extends BackgroundTask {

	SplashTask(LoadingActivity activity, ImageView imageView){
		this.activity = activity;
		this.imageView = imageView;
	}
	
	final LoadingActivity activity;
	private final ImageView imageView;
	
    private Void runSplash(){
	    publishProgress(new Bitmap[] { activity.loadDefaultPicture() });
	    try {
			// An interrupt during either sleep skips the rest of the try block, but runSplash
			// still returns normally.
			Thread.sleep(1500);
			publishProgress(new Bitmap[0]);
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return null;
    }

	@Override
	protected final Object doInBackground(Object... params) {
		return runSplash();
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.finishLoading();
	}

	@Override
	protected final void onProgressUpdate(Object[] values) {
		Bitmap[] values2 = (Bitmap[]) values;
		// 空数组表示启动下一个页面，否则显示传入的图片
		if (values2.length == 0) {
			Intent intent = new Intent(this.activity.getApplicationContext(),
					TransitionalActivity.class);
			this.activity.startActivity(intent);
		} else {
			this.imageView.setImageBitmap((Bitmap) values2[0]);
		}
	}
}
