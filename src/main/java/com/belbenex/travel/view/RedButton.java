/*
 * MyButton preset with white, centered 16 sp text on the red button drawable; only the attribute
 * constructor exists, so it must be built with an AttributeSet.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;

import com.belbenex.travel.R;

public class RedButton extends MyButton {
    public RedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0f);
        setBackgroundResource(R.drawable.bt_red);
        setGravity(Gravity.CENTER);
    }
}
