/*
 * Gives a RelativeLayout a pressed look and a disabled look through one multiply filter on its
 * background. onTouchEvent tints on ACTION_DOWN and clears the tint on release, on cancel, or on a
 * move onto or past the edge, then defers to RelativeLayout. setEnabled keeps the tint on while
 * the layout is disabled.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

	private final ColorFilter pressedFilter = new PorterDuffColorFilter(
			0xffd8d8d8, PorterDuff.Mode.MULTIPLY);

	public MyRelativeLayout(Context ctx) {
		super(ctx);
	}

	public MyRelativeLayout(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
	}

	public MyRelativeLayout(Context ctx, AttributeSet attrs, int defStyle) {
		super(ctx, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable background = getBackground();
		// A disabled layout skips touch tinting, so the tint set by setEnabled(false) stays in
		// place.
		if (background != null && isEnabled()) {
			float x = event.getX();
			float y = event.getY();
			int action = event.getAction();

			if (action == MotionEvent.ACTION_DOWN) {
				background.setColorFilter(pressedFilter);
			} else if (action == MotionEvent.ACTION_MOVE) {
				// A move that stays inside keeps the current filter, and moving back inside after
				// leaving does not bring the tint back.
				if (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight()) {
					background.setColorFilter(null);
				}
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
		Drawable drawable = getBackground();
		if (drawable != null) {
			if (enabled) {
				drawable.setColorFilter(null);
			} else {
				drawable.setColorFilter(pressedFilter);
			}
		}
		setBackgroundDrawable(drawable);
	}
}
