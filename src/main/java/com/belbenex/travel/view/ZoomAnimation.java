/*
 * State of one zoom, read each tick by AnimationHandler, which moves currentScale from startScale
 * toward targetScale over duration (200 ms by default).
 */
package com.belbenex.travel.view;

/**
 * 缩放数据存储器。
 *
 */
final class ZoomAnimation{
	float targetScale;
	float startScale;
	float scaleDelta;
	float startValue;
	float centerX, centerY;
	float speed;
	long startTime;
	final MultiTouchImageView view;
	
	float currentScale;
	boolean finished;
	long duration;
	
	ZoomAnimation(MultiTouchImageView view){
		this.view = view;
		finished = false;
		duration = 200L;
	}
}
