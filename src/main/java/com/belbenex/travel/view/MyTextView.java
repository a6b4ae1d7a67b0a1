/*
 * Gives a TextView a pressed look on its background, plus two methods that fix that look in place.
 * While enabled, onTouchEvent tints on ACTION_DOWN and clears on release, on cancel, or on a move
 * onto or past the edge. setPressed tints and disables the view; the no-argument setEnabled clears
 * the tint and re-enables it, after which touch tinting resumes.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

public class MyTextView extends TextView {

	private final ColorFilter pressedFilter = new PorterDuffColorFilter(
			0xffd8d8d8, PorterDuff.Mode.MULTIPLY);

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable background = getBackground();
		// Once setPressed has disabled the view this branch is skipped, so a release cannot clear
		// the fixed tint.
		if (background != null && isEnabled()) {
			float x = event.getX();
			float y = event.getY();
			int action = event.getAction();

			if (action == MotionEvent.ACTION_DOWN) {
				background.setColorFilter(pressedFilter);
			} else if (action == MotionEvent.ACTION_MOVE) {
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
	
	/**
	 * This is an overload, not an override of setEnabled(boolean): it clears the background tint
	 * before enabling.
	 */
	@SuppressWarnings("deprecation")
	public void setEnabled() {
		Drawable drawable = getBackground();
		if (drawable != null) {
			drawable.setColorFilter(null);
			setBackgroundDrawable(drawable);
		}
		setEnabled(true);

	}
	
	// keeps the pressed look and disables further touches
	@SuppressWarnings("deprecation")
	public void setPressed() {
		Drawable drawable = getBackground();
		if (drawable != null) {
			drawable.setColorFilter(pressedFilter);
			setBackgroundDrawable(drawable);
		}
		setEnabled(false);

	}
}
