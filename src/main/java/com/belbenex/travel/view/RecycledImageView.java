/*
 * Keeps RecyclingBitmapDrawable use marks in step with what the view shows: each new drawable is
 * marked in use and the one it replaces is released. A live loaded bitmap notifies an optional
 * ViewHandler. The first image after an empty state fades in. Detaching clears the drawable and
 * removes the view from ImageLoader's viewUrls.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.belbenex.travel.util.AnimUtils;
import com.belbenex.travel.util.ImageLoader;

public class RecycledImageView extends ImageView {
    private ViewHandler imageLoadedListener;

    public RecycledImageView(Context context) {
        super(context);
    }

    public RecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycledImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Drawables of other types, including null, are ignored.
     */
    private void setDisplay(Drawable drawable, boolean inUse) {
        if (drawable instanceof RecyclingBitmapDrawable) {
            ((RecyclingBitmapDrawable) drawable).markInUse(inUse);
        }
    }

    public ViewHandler getOnImageLoadedListener() {
        return this.imageLoadedListener;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing first releases the current drawable's in-use mark before the view leaves the
        // window.
        setImageDrawable(null);
        super.onDetachedFromWindow();
        ImageLoader.getInstance().viewUrls.remove(this);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setImageDrawable(new RecyclingBitmapDrawable(bitmap));
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // The listener fires only for a non-recycled bitmap, and it fires again even when the same
        // drawable is set a second time.
        if (this.imageLoadedListener != null && (drawable instanceof RecyclingBitmapDrawable)) {
            Bitmap bitmap = ((RecyclingBitmapDrawable) drawable).getBitmap();
            if (!(bitmap == null || bitmap.isRecycled())) {
                this.imageLoadedListener.handle(this);
            }
        }
        Drawable oldDrawable = getDrawable();
        // Setting the same drawable again skips both marks; otherwise the new one is marked before
        // the old one is released.
        if (oldDrawable != drawable) {
            super.setImageDrawable(drawable);
            setDisplay(drawable, true);
            setDisplay(oldDrawable, false);
        }
        // Runs whenever the view was empty, including when null replaces null, and starts a 300 ms
        // fade from alpha 0 to 1.
        if (oldDrawable == null) {
            AnimUtils.fade(this, 0.0f, 1.0f, 300);
        }
    }

    public void setOnImageLoadedListener(ViewHandler listener) {
        this.imageLoadedListener = listener;
    }
}
