/*
 * Recycles the drawable's bitmap on a pool thread at background priority, and skips a drawable
 * without a bitmap.
 */
package com.belbenex.travel.view;

import android.graphics.Bitmap;

/**
 * 回收任务线程。
 *
 */
final class RecycleTask implements Runnable {
	final RecyclingBitmapDrawable drawable;

	RecycleTask(RecyclingBitmapDrawable drawable) {
		this.drawable = drawable;
	}

	@Override
	public final void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

		Bitmap bitmap = drawable.getBitmap();
		if (bitmap != null)
			bitmap.recycle();
	}
}
