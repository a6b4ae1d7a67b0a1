/*
 * Lays its children out side by side and pages between them horizontally. Touch moves drag the
 * content with scrollBy; on release, either the fling velocity or the half-page rule picks a
 * target page, and scrollToPage animates there through the Scroller. computeScroll advances that
 * animation and, when indicator views were supplied, highlights the indicator for the page nearest
 * the scroll offset. Both measure specs must be EXACTLY.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 引导页面the customized Layout by which you can scroll your view handing the
 * touch event u offer.
 */
public class GuideViewGroup extends ViewGroup {
	// Scroller继承object的类，辅助工具类用来产生一个持续的动画效果(像滚动条)，我们可以使用它来实现Scroll animation.
	private Scroller scroller;
	// 管理计算速率的小类，obtain()获得一个VelocityTracker对象，addMovement将touch event传进去，
	// computeCurrentVelocity计算当前的速率，参数为计量单位，这里是像素/秒；
	// getXVelocity获得当前X方向上的速率；recycle回收用过的内存。
	private VelocityTracker velocityTracker;
	/**
	 * Index of the page last targeted by scrollToPage. The drag limits in onTouchEvent and the
	 * choice of indicator are both measured from it.
	 */
	private int currentPage = 0;
	private View[] views = null;//游标View
	private int[] bgResources = null;//游标图片
	/**
	 * downX only decides whether edge drags are blocked. lastX is the previous move position used
	 * for each scrollBy step.
	 */
	float downX = 0;
	float lastX = 0;

	public GuideViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
	}

	private void scrollToPage(int whichPage) {
		// whichPage的范围是0到getChildCount()-1
		whichPage = Math.max(0, Math.min(whichPage, getChildCount() - 1));
		// The duration is twice the distance in ms: with width 1080, target page 1 and scrollX
		// 300, delta is 780 and the animation lasts 1560 ms. currentPage only changes when a
		// scroll is actually started.
		if (getScrollX() != this.getWidth() * whichPage) {
			// 下面的含义是如果将要滑动的参数不与getScrollX()相同的话，就滚
			final int delta = getWidth() * whichPage - getScrollX();
			// 根据给定的startX、startY、dx、dy和时长开始滚动
			scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
			currentPage = whichPage;
			invalidate();
		}
	}

	private void setBackgroundResource() {
		// bgResources[0] marks the highlighted indicator and bgResources[1] the rest. With width
		// 1000 and currentPage 1, scrollX above 1500 highlights indicator 2, scrollX below 500
		// highlights indicator 0, and anything else highlights indicator 1.
		if (this.getScrollX() > this.getWidth() * currentPage
				+ this.getWidth() / 2) {
			for (int i = 0; i < views.length; i++) {
				if (i == currentPage + 1)
					views[i].setBackgroundResource(bgResources[0]);
				else
					views[i].setBackgroundResource(bgResources[1]);
			}
		} else if (this.getScrollX() < this.getWidth() * currentPage
				- this.getWidth() / 2) {
			for (int i = 0; i < views.length; i++) {
				if (i == currentPage - 1)
					views[i].setBackgroundResource(bgResources[0]);
				else
					views[i].setBackgroundResource(bgResources[1]);
			}
		} else {
			for (int i = 0; i < views.length; i++) {
				if (i == currentPage)
					views[i].setBackgroundResource(bgResources[0]);
				else
					views[i].setBackgroundResource(bgResources[1]);
			}
		}
	}

	@Override
	public void computeScroll() {// 如果要根据自定义的方式来处理View的滑动，则需要重载这个方法
		if (scroller.computeScrollOffset()) {// 滚动还没有结束时返回true
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		}
		// This runs even after the scroller has finished, so the indicators are refreshed on each
		// call.
		if (views != null && bgResources != null) {
			setBackgroundResource();
		}// 根据滚动位置更新游标
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {// 实现布局里子View的动态显示
		int childLeft = 0;
		final int childCount = getChildCount();

		for (int i = 0; i < childCount; i++) {
			final View childView = getChildAt(i);
			if (childView.getVisibility() != View.GONE) {
				final int childWidth = childView.getMeasuredWidth();
				childView.layout(childLeft, 0, childLeft + childWidth,
						childView.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {// 实现布局里子View的测量
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		if (widthMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only canmCurScreen run at EXACTLY mode!");
		}
		final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		if (heightMode != MeasureSpec.EXACTLY) {
			throw new IllegalStateException(
					"ScrollLayout only can run at EXACTLY mode!");
		}

		final int count = getChildCount();
		for (int i = 0; i < count; i++) {
			// Each child gets the parent's own exact specs, so every page is as wide as this view.
			// The page arithmetic in scrollToPage and onTouchEvent relies on this.
			getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
		}// 循环来衡量布局里面所有的View
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}

		velocityTracker.addMovement(event);

		final int action = event.getAction();
		final float x = event.getX();

		switch (action) {
		case MotionEvent.ACTION_DOWN:
			if (!scroller.isFinished()) {
				scroller.abortAnimation();
			}
			downX = x;
			lastX = x;
			break;

		case MotionEvent.ACTION_MOVE:
			// Drags toward before the first page or past the last page are ignored, judged against
			// the down position. lastX is not updated on these moves.
			if (currentPage == 0 && (x - downX) >= 0) {
				break;
			} else if (currentPage == (this.getChildCount() - 1)
					&& (x - downX) <= 0) {
				break;
			}
			final int deltaX = (int) (lastX - x);
			lastX = x;
			scrollBy(deltaX, 0);
			break;

		case MotionEvent.ACTION_UP:
			final VelocityTracker velocityTracker = this.velocityTracker;
			velocityTracker.computeCurrentVelocity(1000);// 这里传入的这个参数是计量单位,这里是像素/秒
			int velocityX = (int) velocityTracker.getXVelocity();// 当前x方向上的速率

			// Positive velocity means the finger moved right, so a fast swipe right goes back one
			// page. The threshold is 600 px/s in either direction.
			if (velocityX > 600 && currentPage > 0) {
				// 所需滑动的方向与手指滑动的方向相反,为正时向左则向右滑动,为负时向右则向左滑动.
				scrollToPage(currentPage - 1);
			} else if (velocityX < -600 && currentPage < getChildCount() - 1) {
				scrollToPage(currentPage + 1);
			} else {
				final int width = getWidth();
				// Rounds to the nearest page: with width 1000, scrollX 1400 gives page 1 and
				// scrollX 1600 gives page 2.
				final int whichPage = (getScrollX() + width / 2) / width;// 滑过半屏则跳往对应的页
				scrollToPage(whichPage);
			}

			if (this.velocityTracker != null) {
				this.velocityTracker.recycle();
				this.velocityTracker = null;
			}
			break;
		}

		// Consumes every event so that this view keeps receiving the rest of the gesture.
		return true;
	}

	/** 调用此方法设置游标View和游标的Resource的id array */
	public void setViewsAndResources(View[] views, int[] bgResources) {
		this.views = views;
		this.bgResources = bgResources;
	}
}
