package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;

import com.belbenex.travel.R;

/**
 * White 16 sp centred text on bt_red; can only be created with attributes.
 */
public class RedButton extends MyButton {
    public RedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTextColor(-1);
        setTextSize(2, 16.0f);
        setBackgroundResource(R.drawable.bt_red);
        setGravity(17);
    }
}
