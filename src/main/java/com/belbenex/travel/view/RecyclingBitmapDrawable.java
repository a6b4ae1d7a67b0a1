/*
 * A bitmap drawable whose reference count combines display and cache uses. When a mark leaves the
 * count at zero or below, its bitmap is recycled on a shared cached thread pool.
 */
package com.belbenex.travel.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 回收资源图像组件。
 *
 */
public final class RecyclingBitmapDrawable extends BitmapDrawable {

	private static ExecutorService executor = Executors.newCachedThreadPool();

	/**
	 * Each true mark adds one and each false mark subtracts one; the count starts at 0.
	 */
	private int refCount;

	public RecyclingBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
		refCount = 0;
	}

	/**
	 * This runs after every mark, so marking in use and then not in use (1, then 0) schedules a
	 * recycle.
	 */
	private void tryRecycle() {
		if (refCount <= 0)
			executor.execute(new RecycleTask(this));
	}

	public final void markInUse(boolean inUse) {
		if (inUse)
			++refCount;
		else
			--refCount;
		tryRecycle();
	}

	public final void markCached(boolean isCached) {
		if (isCached)
			++refCount;
		else
			--refCount;
		tryRecycle();
	}
}
