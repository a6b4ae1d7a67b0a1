/*
 * Applies pinch zoom by scaling the view's supplementary matrix around the gesture focus. On
 * release it animates the scale back into the range 1 to maxScale around the view centre.
 */
package com.belbenex.travel.view;

import android.view.ScaleGestureDetector;

/**
 * 缩放事件监听器。
 *
 */
final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
	final MultiTouchImageView view;
	
	ScaleListener(MultiTouchImageView view){
		this.view = view;
	}
	
	@Override
	public final boolean onScale(ScaleGestureDetector detector) {
		float scale = detector.getScaleFactor();

		// postScale multiplies the factor onto the matrix, so successive events accumulate.
		view.suppMatrix.postScale(scale, scale, detector.getFocusX(), detector.getFocusY());
		view.setImageMatrix(view.getImageViewMatrix());

		return true;
	}

	@Override
	public final boolean onScaleBegin(ScaleGestureDetector detector) {
		return super.onScaleBegin(detector);
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector) {
		super.onScaleEnd(detector);
		float scale = view.getScale();
		// For example, a release at 0.6 animates to 1.0, a release above maxScale animates to
		// maxScale, and any scale in between is kept.
		if (scale < 1.0f)
			MultiTouchImageView.startZoom(view, 1.0f, view.getWidth() / 2, view.getHeight() / 2);
		else if (scale > view.maxScale)
			MultiTouchImageView.startZoom(view, view.maxScale, view.getWidth() / 2, view.getHeight() / 2);
	}
}
