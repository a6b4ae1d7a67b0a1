/*
 * Draws the replied-to name in a comment in one fixed opaque colour by setting the paint colour.
 */
package com.belbenex.travel;

import android.text.TextPaint;
import android.text.style.CharacterStyle;

final class ReplyNameSpan extends CharacterStyle {
	final DiaryCommentAdapter adapter;
	ReplyNameSpan(DiaryCommentAdapter adapter) {
		this.adapter = adapter;
	}
	
	@Override
	public void updateDrawState(TextPaint tp) {
		tp.setColor(0xff449a20);
	}
}
