/*
 * Gives the button a fixed look in code: white 16sp centered text, the bt_green background, and 8
 * * App.density pixels of left and right padding, truncated to int.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.belbenex.travel.R;
import com.belbenex.travel.app.App;

public class GreenButton extends MyButton {

	public GreenButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		setBackgroundResource(R.drawable.bt_green);
		setGravity(Gravity.CENTER);
		setPadding((int) (8 * App.density), 0, (int) (8 * App.density), 0);
	}
}
