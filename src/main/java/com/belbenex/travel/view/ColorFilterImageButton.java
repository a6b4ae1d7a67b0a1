/*
 * Darkens the button's background while it is pressed: ACTION_DOWN applies a color-matrix filter
 * to the current background drawable, and leaving the view bounds, lifting or cancelling clears
 * it. The event is then always passed on to ImageButton.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class ColorFilterImageButton extends ImageButton {

	private final ColorFilter pressedFilter;
	private Drawable savedBackground;

	public ColorFilterImageButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		// The ColorMatrix rows for red, green and blue each keep their own channel and add an
		// offset of -25, lowering each by 25. The alpha row is left unchanged.
		float[] array = { 1, 0, 0, 0, -25, 0, 1, 0, 0, -25, 0, 0, 1, 0, -25, 0,
				0, 0, 1, 0 };
		pressedFilter = new ColorMatrixColorFilter(array);
	}

	public ColorFilterImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		float[] array = { 1, 0, 0, 0, -25, 0, 1, 0, 0, -25, 0, 0, 1, 0, -25, 0,
				0, 0, 1, 0 };
		pressedFilter = new ColorMatrixColorFilter(array);
	}

	public ColorFilterImageButton(Context context) {
		super(context);
		float[] array = { 1, 0, 0, 0, -25, 0, 1, 0, 0, -25, 0, 0, 1, 0, -25, 0,
				0, 0, 1, 0 };
		pressedFilter = new ColorMatrixColorFilter(array);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			int action = event.getAction();
			float x = event.getX();
			float y = event.getY();
			if (action == MotionEvent.ACTION_DOWN) {
				// This drawable is kept across events so that later MOVE, UP and CANCEL events
				// clear the filter on the same drawable.
				savedBackground = getBackground();
				if (savedBackground != null) {
					savedBackground.setColorFilter(pressedFilter);
				}
			} else if (action == MotionEvent.ACTION_MOVE
					&& !(x > 0 && x < getWidth() && y > 0 && y < getHeight())) {
				if (savedBackground != null) {
					savedBackground.setColorFilter(null);
				}
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				if (savedBackground != null) {
					savedBackground.setColorFilter(null);
				}
			}

			setBackgroundDrawable(savedBackground);
		}
		return super.onTouchEvent(event);
	}
}
