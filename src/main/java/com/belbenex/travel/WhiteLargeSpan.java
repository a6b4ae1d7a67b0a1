/*
 * Character style that draws its text white at a large size, looking the color up through the
 * given activity's resources.
 */
package com.belbenex.travel;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

import com.belbenex.travel.app.App;

final class WhiteLargeSpan extends CharacterStyle {
	final UserFriendActivity activity;
	
	WhiteLargeSpan(UserFriendActivity friendActivity) {
		activity = friendActivity;
	}

	@Override
	public final void updateDrawState(TextPaint textPaint) {
	  textPaint.setColor(activity.getResources().getColor(R.color.white));
	  // Size scales with App.density, so a density of 1.5 yields 27 px.
	  textPaint.setTextSize(18.0f * App.density);
	}
}
