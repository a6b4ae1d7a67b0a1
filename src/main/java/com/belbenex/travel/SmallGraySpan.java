/*
 * Character style that paints its text light gray at a small size, reading the color from the
 * given activity's resources.
 */
package com.belbenex.travel;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.belbenex.travel.app.App;

final class SmallGraySpan extends CharacterStyle {
	final UserFriendActivity activity;
	
	SmallGraySpan(UserFriendActivity friendActivity) {
		activity = friendActivity;
	}

	@Override
	public final void updateDrawState(TextPaint textPaint) {
	  textPaint.setColor(activity.getResources().getColor(R.color.light_gray));
	  // Size scales with App.density, so a density of 2.0 yields 24 px.
	  textPaint.setTextSize(12.0f * App.density);
	}
}
