/*
 * A list inside the pull-refresh list that reports its scroll position, as a fraction of the
 * scroll range, to the notify view. It picks the adapter's item animation from touch velocity. On
 * lift, it forwards fast flings to the user scroll view.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ListView;

import com.belbenex.travel.R;

/**
 * 滚动事件捕获器。
 *
 */
final class TrackingListView extends ListView{
	private float offset,range;
	private VelocityTracker velocityTracker;
	final PullRefreshListView pullView;

	public TrackingListView(PullRefreshListView pullView,Context context, AttributeSet attrs) {
		super(context, attrs);
		this.offset = this.range = 0.0f;
		this.pullView = pullView;
	}

	public TrackingListView(PullRefreshListView pullView,Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.offset = this.range = 0.0f;
		this.pullView = pullView;
	}

	@Override
	protected final int computeVerticalScrollOffset() {
		// Divides by the range cached at the latest computeVerticalScrollRange call: offset 300
		// over range 1200 gives 0.25.
		offset = super.computeVerticalScrollOffset();
		if(pullView.messageNotifyView != null)
			pullView.messageNotifyView.setOffsetRatio(offset / range);
		return (int) offset;
	}

	@Override
	protected final int computeVerticalScrollRange() {
		range = super.computeVerticalScrollRange();
		return (int) range;
	}
	
	@Override
	public final boolean onTouchEvent(MotionEvent event) {
		boolean ans = false;
		// With no children, events are neither tracked nor passed on, and false is returned.
		if(getChildCount() != 0){
			if(velocityTracker == null)  
	            velocityTracker = VelocityTracker.obtain();
	        velocityTracker.addMovement(event);
	        // A unit of 1000 gives pixels per second; a negative y velocity means upward finger
	        // movement.
	        velocityTracker.computeCurrentVelocity(1000);
	        float yVelocity = velocityTracker.getYVelocity();
			if(pullView.adapter instanceof AnimatedBaseAdapter){
		        AnimatedBaseAdapter adapter = (AnimatedBaseAdapter) pullView.adapter;
			    // Below 200 px/s the style is 0; faster motion picks the up or down animation by
			    // sign.
			    if(Math.abs(yVelocity) >= 200.0f)
			    	if(yVelocity < 0.0f)
			    		adapter.setAnimationStyle(R.anim.list_item_scroll_up);
			    	else
			    		adapter.setAnimationStyle(R.anim.list_item_scroll_down);
			    else 
			    	adapter.setAnimationStyle(0);
			}
		    if(event.getAction() == MotionEvent.ACTION_UP){
		    	if(pullView.userScrollView != null &&
		    			Math.abs(yVelocity) >= 200.0f)
			    	pullView.userScrollView.fling(yVelocity < 0.0f ? -10000 : 10000);
		    	// The tracker is released on each ACTION_UP and obtained afresh on the next touch.
		    	if(velocityTracker != null){
			        velocityTracker.recycle();  
			        velocityTracker = null;
		    	}
		    }
			ans = super.onTouchEvent(event);
		}
		
		return ans;
		
	}
}
