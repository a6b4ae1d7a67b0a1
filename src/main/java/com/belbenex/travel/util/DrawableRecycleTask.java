/*
 * Removes the first count entries of the EmojiManager cache on a background task, recycling each
 * entry's bitmap unless it is already recycled.
 */
package com.belbenex.travel.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

final class DrawableRecycleTask extends BackgroundTask {

    private final int count;
    final EmojiManager manager;

    DrawableRecycleTask(EmojiManager loader, int count) {
        this.manager = loader;
        this.count = count;
    }

    // 回收缓存中的表情图片并移出缓存
    @Override
    protected final Object doInBackground(Object... params) {
        for (int i = 0; i < count; i++) {
            // Index 0 is read and removed on every pass because removeAt shifts the remaining
            // entries down; with count 3, the first three entries in the cache's order are
            // removed.
            BitmapDrawable drawable = (BitmapDrawable) manager.cache.valueAt(0);
            if (drawable != null) {
                Bitmap bitmap = drawable.getBitmap();
                if (bitmap != null && !bitmap.isRecycled()) bitmap.recycle();
            }
            manager.cache.removeAt(0);
        }
        return null;
    }
}
