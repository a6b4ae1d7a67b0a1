/*
 * Drives the image view's zoom and fling animations frame by frame. Each message with what 0
 * advances the shared ZoomAnimation, and each with what 1 advances the FlingState, using elapsed
 * uptime. It hands the result to the view's static applyZoom or applyFling and reposts itself with
 * the same what. Once a state is marked finished, the next tick applies one last time and stops
 * reposting.
 */
package com.belbenex.travel.view;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 动画事件处理器。
 *
 */
final class AnimationHandler extends Handler{
	final MultiTouchImageView view;
	
	AnimationHandler(MultiTouchImageView view){
		this.view = view;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
			case 0: {
				ZoomAnimation animation = view.zoomAnimator;
				boolean end;
				if (!animation.finished) {
					long delta = SystemClock.uptimeMillis() - animation.startTime;
					if (delta <= animation.duration) {
						// Linear step with speed in scale per millisecond: startScale 1, speed
						// 0.0075 and delta 100 give 1.75.
						animation.currentScale = animation.startScale + animation.speed * delta;
					} else {
						// Past the duration the scale snaps to the exact target; end stays false,
						// so one more tick runs before stopping.
						animation.currentScale = animation.targetScale;
						animation.finished = true;
					}
					end = false;
				} else
					end = true;
				
				MultiTouchImageView.applyZoom(view);

				if (!end)
					view.animHandler.sendEmptyMessage(msg.what);
				break;
			}
			case 1: {
				FlingState animation = view.flingAnimator;
				boolean end;
				if (!animation.finished) {
					long delta = SystemClock.uptimeMillis() - animation.startTime;
					if (delta <= animation.duration) {
						// Ease-out progress 1 - (1 - t·rate)²: with rate 0.002 and delta 250 the
						// inner term is 0.5, so the pan is at 0.75 of the targets.
						float rate = 1.0f - (1.0f - delta * animation.rate) * (1.0f - delta * animation.rate),
								currentX = rate * animation.targetX,
								currentY = rate * animation.targetY;
						// deltaX and deltaY hold only the movement since the previous tick, not
						// the total.
						animation.deltaX = currentX - animation.currentX;
						animation.deltaY = currentY - animation.currentY;
						animation.currentX = currentX;
						animation.currentY = currentY;
					} else {
						// The last step covers whatever distance remains to the targets.
						animation.deltaX = animation.targetX - animation.currentX;
						animation.deltaY = animation.targetY - animation.currentY;
						animation.finished = true;
					}
					end = false;
				} else
					end = true;
				
				MultiTouchImageView.applyFling(view);
				
				if (!end)
					view.animHandler.sendEmptyMessage(msg.what);
				break;
			}
			default:
				break;
		}
	}

}
