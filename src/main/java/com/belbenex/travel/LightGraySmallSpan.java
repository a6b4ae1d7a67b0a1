/*
 * Character style that draws text in the light gray color at a small size, resolving the color
 * through the activity's resources each time the paint is updated.
 */
package com.belbenex.travel;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.belbenex.travel.app.App;

final class LightGraySmallSpan extends CharacterStyle {
	final UserFriendActivity activity;
	
	LightGraySmallSpan(UserFriendActivity friendActivity) {
		activity = friendActivity;
	}

	@Override
	public final void updateDrawState(TextPaint textPaint) {
	  textPaint.setColor(activity.getResources().getColor(R.color.light_gray));
	  // Size is 12 times App.density, so a density of 3.0 gives 36 px.
	  textPaint.setTextSize(12.0f * App.density);
	}
}
