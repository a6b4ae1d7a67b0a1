/*
 * Gives a Button a pressed look by tinting its background while a touch is held, and picks its
 * text colour from the background resource it is given. onTouchEvent sets the multiply filter at
 * ACTION_DOWN and clears it on release, on cancel, or on a move that reaches or passes the view's
 * edge. It then passes the event on to Button, so clicks still work.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.belbenex.travel.R;

public class MyButton extends Button {

    /**
     * Multiply tint for the pressed state: 0xd8 is 216, so each colour channel drops to about 85%
     * of its value.
     */
    private final ColorFilter PRESSED = new PorterDuffColorFilter(0xffd8d8d8, PorterDuff.Mode.MULTIPLY);

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable background = getBackground();
        // A view that is disabled or has no background gets no tint, but the event still reaches
        // super.onTouchEvent.
        if (background != null && isEnabled()) {
            float x = event.getX();
            float y = event.getY();
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                background.setColorFilter(PRESSED);
            } else if (action == MotionEvent.ACTION_MOVE && (x <= 0 || x >= getWidth() || y <= 0 || y >= getHeight())) {
                background.setColorFilter(null);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                background.setColorFilter(null);
            }
            setBackgroundDrawable(background);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setBackgroundResource(int resid) {
        // green and red backgrounds get white text, all others dark gray
        if (resid == R.color.green || resid == R.drawable.bt_green || resid == R.color.red || resid == R.drawable.bt_red) {
            setTextColor(Color.WHITE);
        } else {
            setTextColor(getResources().getColor(R.color.dark_gray));
        }
        super.setBackgroundResource(resid);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}
