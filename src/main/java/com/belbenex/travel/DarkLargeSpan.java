/*
 * Character style that draws its text in the dark color at a large size, looking the color up
 * through the given activity's resources.
 */
package com.belbenex.travel;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.belbenex.travel.app.App;

final class DarkLargeSpan extends CharacterStyle {
	final UserFriendActivity activity;
	
	DarkLargeSpan(UserFriendActivity friendActivity) {
		activity = friendActivity;
	}

	@Override
	public final void updateDrawState(TextPaint textPaint) {
	  textPaint.setColor(activity.getResources().getColor(R.color.dark));
	  // Size scales with App.density, so a density of 2.0 yields 36 px text.
	  textPaint.setTextSize(18.0f * App.density);
	}
}
