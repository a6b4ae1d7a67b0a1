/*
 * Turns gestures into image view changes. A double tap toggles zoom, and a down stops a running
 * fling. A fling starts an eased pan, a scroll pans the supplementary matrix directly, and a
 * confirmed single tap goes to the view's tap listener.
 */
package com.belbenex.travel.view;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 手势监听器。
 *
 */
final class GestureListener extends GestureDetector.SimpleOnGestureListener{
	final MultiTouchImageView view;
	
	GestureListener(MultiTouchImageView view){
		this.view = view;
	}
	
	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		// The comparison is exact, so any scale other than exactly 1, even a near-1 value, zooms
		// back to 1 around the tap.
		if(view.getScale() == 1.0f)
			MultiTouchImageView.startZoom(view, 2.5f, e.getX(), e.getY());
		else 
			MultiTouchImageView.startZoom(view, 1.0f,e.getX(),e.getY());
		
		return super.onDoubleTap(e);
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// Marking the fling finished makes the next AnimationHandler tick stop reposting, so a
		// touch halts it.
		view.flingAnimator.finished = true;
		return super.onDown(e);
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Speeds are normalised by 4000 px/s: vx 2000 and vy -1000 give rate 0.5, a pan of 500 by
		// -250 and a duration of 500 ms.
		float rate = Math.max(Math.abs(velocityX / 4000.0f),
				Math.abs(velocityY / 4000.0f));
		MultiTouchImageView.startFling(view, velocityX / 2.0f * rate,
				velocityY / 2.0f * rate, rate * 1000.0f);
		return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// At scale 1 there is nothing to pan, and false reports the event as unconsumed.
		if (view.getScale() == 1.0f)
			return false;
		// Distances are old minus new position, so they are negated to move the image with the
		// finger.
		view.suppMatrix.postTranslate(-distanceX, -distanceY);
		view.constrainToBounds();
		return super.onScroll(e1, e2, distanceX, distanceY);
	}

    @Override
    public final boolean onSingleTapConfirmed(MotionEvent e) {
        if (view.singleTapListener != null)
            view.singleTapListener.onTap();
        return super.onSingleTapConfirmed(e);
    }
}
