/*
 * Draws its bitmap scaled to fit the view and rotated in quarter turns about the view center.
 * setImageBitmap records the view and bitmap sizes and the fit scale. rotate adds 90 degrees and
 * recomputes the scale with the axes swapped. onDraw applies scale and rotation through a matrix
 * before normal drawing.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.ImageView;

public class RotateImageView extends ImageView {
    private float bitmapHeight;
    private float bitmapWidth;
    private Matrix matrix = new Matrix();
    private int rotation;
    private float scale;
    private float viewHeight;
    private float viewWidth;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Rotation keeps growing past 360; the method returns the new total in degrees.
     */
    public final int rotate() {
        this.rotation += 90;
        // Width and height swap on odd quarter turns
        if (Math.abs(this.rotation / 90) % 2 == 1) {
            // Example: view 400x300 with bitmap 200x100 gives min(400/100, 300/200) = 1.5 at 90
            // degrees, against min(2, 3) = 2 at 0 degrees.
            this.scale = Math.min(this.viewWidth / this.bitmapHeight, this.viewHeight / this.bitmapWidth);
        } else {
            this.scale = Math.min(this.viewWidth / this.bitmapWidth, this.viewHeight / this.bitmapHeight);
        }
        invalidate();
        return this.rotation;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // bitmapWidth stays 0 until a non-null bitmap is set, so no transform is applied before
        // then.
        if (this.bitmapWidth != 0.0f) {
            this.matrix.reset();
            float centerX = this.viewWidth / 2.0f;
            float centerY = this.viewHeight / 2.0f;
            this.matrix.postScale(this.scale, this.scale, centerX, centerY);
            this.matrix.postRotate((float) this.rotation, centerX, centerY);
            canvas.concat(this.matrix);
        }
        super.onDraw(canvas);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        // Sizes are read at call time; before layout both are 0, which makes the scale 0.
        this.viewWidth = (float) getWidth();
        this.viewHeight = (float) getHeight();
        // A null bitmap keeps the previous bitmap sizes and scale.
        if (bitmap != null) {
            this.bitmapWidth = (float) bitmap.getWidth();
            this.bitmapHeight = (float) bitmap.getHeight();
            this.scale = Math.min(this.viewWidth / this.bitmapWidth, this.viewHeight / this.bitmapHeight);
        }
        invalidate();
    }
}
