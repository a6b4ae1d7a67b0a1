/*
 * Places every child at one spot: a 48 dp square against the right edge, 8 dp in. setOffsetRatio
 * sets the vertical position as a share of the view height, clamped so the square stays at least
 * 40 dp below the top and 40 dp above the bottom. onMeasure records the size that the clamp and
 * the layout use.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.belbenex.travel.app.App;

public class MessageNotifyView extends ViewGroup {
  private final int childSize = (int) (App.density * 48);
  private final int minTop = (int) (App.density * 40);
  private final int margin = (int) (App.density * 8);
  private final int bottomMargin = (int) (App.density * 40);

  private int viewWidth = 0;
  private int viewHeight = 0;
  private int currentTop = minTop;

  public MessageNotifyView(Context context) {
    super(context);
  }

  public MessageNotifyView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public MessageNotifyView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public final void setOffsetRatio(float ratio) {
    // At height 2000 and density 2 (square 96, margins 80), ratio 0.95 gives 1900, clamped to 2000
    // - 96 - 80 = 1824. Before the first measure the height is 0, so any ratio gives minTop.
    currentTop = (int) (viewHeight * ratio);
    if (currentTop < minTop) {
      currentTop = minTop;
    } else if (currentTop + childSize > viewHeight - bottomMargin) {
      currentTop = viewHeight - childSize - bottomMargin;
    }
    requestLayout();
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int childCount = this.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = this.getChildAt(i);
      child.layout(viewWidth - childSize - margin, currentTop, viewWidth - margin, currentTop + childSize);
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    viewWidth = this.getMeasuredWidth();
    viewHeight = this.getMeasuredHeight();

    int specWidth = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
    int specHeight = MeasureSpec.makeMeasureSpec(childSize, MeasureSpec.EXACTLY);
    int childCount = this.getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = this.getChildAt(i);
      child.measure(specWidth, specHeight);
    }
  }
}
