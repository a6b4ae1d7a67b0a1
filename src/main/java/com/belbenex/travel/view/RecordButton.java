/*
 * Turns touches on a button into start, in-range, out-of-range and release callbacks for a
 * recording gesture. ACTION_DOWN tints the background and starts the gesture. ACTION_MOVE compares
 * the vertical touch position with the button bounds and a density-scaled threshold. ACTION_UP or
 * CANCEL clears the tint and reports whether the press still counts. getUpMotionEvent builds a
 * synthetic up event from the last recorded touch.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.belbenex.travel.app.App;

/**
 * Button that reports press, drag and release to a RecordGestureListener. pressed becomes true only
 * when a listener is set.
 */
public class RecordButton extends Button {
    /**
     * 120 dp in pixels; at density 2.0 the threshold is 240 px.
     */
    private final int dragThreshold = (int) (App.density * 120.0f);
    /**
     * Multiplies the given color over the background while the button is held.
     */
    private final ColorFilter pressedFilter = new PorterDuffColorFilter(-2565928, PorterDuff.Mode.MULTIPLY);
    private long downTime;
    private RecordGestureListener moveListener;
    private boolean pressed = false;
    private float touchX;
    private float touchY;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecordButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MotionEvent getUpMotionEvent() {
        // Uses the stored down time and last touch coordinates with meta state 0; the returned
        // event comes from the MotionEvent pool and callers should recycle it.
        return MotionEvent.obtain(this.downTime, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, this.touchX, this.touchY, 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Coordinates are stored for every action, so getUpMotionEvent reflects the latest
        // position.
        this.touchX = event.getX();
        this.touchY = event.getY();
        Drawable background = getBackground();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.downTime = SystemClock.uptimeMillis();
                if (background != null) {
                    background.setColorFilter(this.pressedFilter);
                }
                // Without a listener no callbacks fire and pressed stays as it was.
                if (this.moveListener != null) {
                    this.moveListener.onStart();
                    this.moveListener.onInRange();
                    this.pressed = true;
                    break;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (background != null) {
                    background.setColorFilter(null);
                }
                if (this.moveListener != null) {
                    // Passes false if the last move went past the threshold, and true otherwise.
                    this.moveListener.onRelease(this.pressed);
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Dragging far enough outside the button vertically cancels the press
                if (this.moveListener != null && (this.touchY < 0.0f || this.touchY > ((float) getHeight()))) {
                    // Distance is measured from the top edge even below the button: with height
                    // 100 px and threshold 240, y 250 is out of range, y 200 is in range and y
                    // -250 is out; moves inside the bounds change nothing.
                    if (Math.abs(this.touchY) > ((float) this.dragThreshold)) {
                        this.moveListener.onOutOfRange();
                        this.pressed = false;
                        break;
                    }
                    this.moveListener.onInRange();
                    this.pressed = true;
                    break;
                }
        }
        setBackgroundDrawable(background);
        // Ends with the Button's own handling, so normal click processing still happens.
        return super.onTouchEvent(event);
    }

    public void setOnMoveListener(RecordGestureListener moveListener) {
        this.moveListener = moveListener;
    }
}
