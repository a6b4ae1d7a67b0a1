/*
 * Tints an ImageButton's background with a multiply filter while it is pressed, and tints its
 * foreground image with the same filter while it is disabled. Touch handling sets the background
 * tint on ACTION_DOWN and clears it on release, on cancel, or on a move onto or past the edge. It
 * then passes the event to ImageButton.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageButton;

public class MyImageButton extends ImageButton {

	/**
	 * The pressed background and the disabled image share this filter, so both darken by the same
	 * factor.
	 */
	private final ColorFilter pressedFilter = new PorterDuffColorFilter(
			0xffd8d8d8, PorterDuff.Mode.MULTIPLY);

	public MyImageButton(Context context) {
		super(context);
	}

	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable background = getBackground();
		if (background != null && isEnabled()) {
			float x = event.getX();
			float y = event.getY();
			int action = event.getAction();

			if (action == MotionEvent.ACTION_DOWN) {
				background.setColorFilter(pressedFilter);
			} else if (action == MotionEvent.ACTION_MOVE
					&& (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight())) {
				background.setColorFilter(null);
			} else if (action == MotionEvent.ACTION_UP
					|| action == MotionEvent.ACTION_CANCEL) {
				background.setColorFilter(null);
			}
			setBackgroundDrawable(background);
		}
		return super.onTouchEvent(event);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// disabled buttons show their image dimmed
		Drawable background = getDrawable();
		// A button with no image only changes its enabled flag.
		if (background != null) {
			if (enabled) {
				background.setColorFilter(null);
			} else {
				background.setColorFilter(pressedFilter);
			}
			setImageDrawable(background);
		}
	}
}
