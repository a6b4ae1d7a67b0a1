/*
 * Memory cache of RecyclingBitmapDrawable values sized by bitmap bytes, so maxSize is a byte
 * budget; every value that leaves the cache is marked as no longer cached.
 */
package com.belbenex.travel.util;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.belbenex.travel.view.RecyclingBitmapDrawable;

final class BitmapLruCache extends LruCache {

    final ImageLoader owner;

    BitmapLruCache(ImageLoader imageLoader, int maxSize) {
        super(maxSize);
        owner = imageLoader;
    }

    @Override
    protected final void entryRemoved(boolean evicted, Object key, Object oldValue, Object newValue) {

        // Runs on eviction, explicit removal and replacement alike.
        RecyclingBitmapDrawable drawable = (RecyclingBitmapDrawable)oldValue;
        if (drawable != null)
            drawable.markCached(false);
    }

    @Override
    protected final int sizeOf(Object key, Object value) {

        Bitmap bitmap = ((RecyclingBitmapDrawable)value).getBitmap();
        // A drawable without a bitmap counts as zero bytes.
        if (bitmap == null)
            return 0;
        return bitmap.getByteCount();
    }
}
