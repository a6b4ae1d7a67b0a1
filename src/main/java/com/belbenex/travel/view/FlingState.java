/*
 * Mutable state of one fling, advanced by AnimationHandler on each tick and stopped early when
 * finished is set, as onDown does.
 */
package com.belbenex.travel.view;

/**
 * 滚动数据存储器。
 *
 */
final class FlingState {
	float targetX;
	float targetY;
	float duration;
	float rate;
	long startTime;
	float deltaX;
	float deltaY;
	float currentX;
	float currentY;
	final MultiTouchImageView view;
	
	FlingState(MultiTouchImageView view){
		this.view = view;
		finished = false;
	}
	
	boolean finished;
}
