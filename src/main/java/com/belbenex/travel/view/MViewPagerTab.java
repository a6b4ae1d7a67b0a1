/*
 * A 40 dp tall, screen-wide strip of text tabs that sits above the pages of its parent MViewPager.
 * Only TextView children are kept; each is styled, tagged with its position and given one shared
 * click listener. When attached, it requires an MViewPager parent and installs its page listener
 * there, then clears that listener on detach. The first three tabs are placed at the left, the
 * centre and the right, and dispatchDraw adds a one-pixel divider along the bottom and an
 * indicator bar.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import java.util.ArrayList;

public class MViewPagerTab extends ViewGroup {
  /**
   * Kept tabs in the order they were added; a tab's index here equals its tag.
   */
  ArrayList<TextView> tabs;
  private OnClickListener tabClickListener;
  private Paint indicatorPaint;

  private float density;
  int tabCount;

  private int tabHeight;
  private int tabMinWidth;
  int screenWidth;

  private int textSize = 16;
  int selectedTextColor = 0xFF6A6A6A;

  private Paint dividerPaint;
  private int dividerHeight;
  private int dividerColor = 0xFFCACACA;

  int indicatorColor = 0xFF449A20;
  private int indicatorStroke;
  private int indicatorTop;
  private int indicatorBottom;
  /**
   * Horizontal extent of the indicator bar; this class only reads these fields, and both start at
   * 0.
   */
  int indicatorLeft;
  int indicatorRight;

  MViewPager pager;

  private PageScrollCallback pageListener;

  public MViewPagerTab(Context context) {
    super(context);
    tabClickListener = new TabClickListener(this);
    pageListener = new TabPageListener(this);
    initView();
  }

  public MViewPagerTab(Context context, AttributeSet attrs) {
    super(context, attrs);
    tabClickListener = new TabClickListener(this);
    pageListener = new TabPageListener(this);
    initView();
  }

  public MViewPagerTab(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    tabClickListener = new TabClickListener(this);
    pageListener = new TabPageListener(this);
    initView();
  }

  private void initView() {
    setWillNotDraw(false);
    indicatorPaint = new Paint();
    dividerPaint = new Paint();
    tabs = new ArrayList<TextView>();

    DisplayMetrics dm = getResources().getDisplayMetrics();
    density = dm.density;
    screenWidth = dm.widthPixels;

    tabHeight = (int) (density * 40);
    tabMinWidth = (int) (density * 56);

    indicatorPaint.setColor(indicatorColor);
    dividerPaint.setColor(dividerColor);

    indicatorStroke = (int) (density * 2);
    dividerHeight = 1;

    // The bar fills the bottom indicatorStroke pixels of the strip.
    indicatorTop = tabHeight - indicatorStroke;
    indicatorBottom = tabHeight;
  }

  @Override
  public void addView(View child, int index, LayoutParams params) {
    // Any other view type is dropped without being added, though tabCount is still recomputed.
    if (child instanceof TextView) {
      TextView textView = (TextView) child;

      textView.setTypeface(Typeface.MONOSPACE);
      textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);

      textView.setGravity(Gravity.CENTER);
      textView.setTextColor(selectedTextColor);
      textView.setOnClickListener(tabClickListener);

      tabs.add(textView);
      // The tag is the tab's position, 0 for the first tab.
      textView.setTag(tabs.size() - 1);
      super.addView(textView, index, params);
    }
    tabCount = tabs.size();
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    canvas.drawRect(0, tabHeight - dividerHeight, screenWidth, tabHeight, dividerPaint);
    canvas.drawRect(indicatorLeft, indicatorTop, indicatorRight, indicatorBottom, indicatorPaint);
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    ViewParent parent = getParent();
    // Fails at once, because the tab can get scroll callbacks only from an MViewPager parent.
    if (!(parent instanceof MViewPager)) {
      throw new IllegalStateException("MViewPagerTab must be a direct child of a MViewPager.");
    }
    pager = (MViewPager) parent;
    pager.setOnPageScrollListener(pageListener);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (pager != null) {
      pager.clearScrollListener();
      pager = null;
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    for (int i = 0; i < tabCount; i++) {
      TextView textView = tabs.get(i);
      // Only tabs 0, 1 and 2 are laid out: at the left edge, centred on the screen, and at the
      // right edge.
      if (i == 0) {
        textView.layout(0, 0, textView.getMeasuredWidth(), tabHeight);
      } else if (i == 1) {
        int left = screenWidth / 2 - textView.getMeasuredWidth() / 2;
        int right = left + textView.getMeasuredWidth();
        textView.layout(left, 0, right, tabHeight);
      } else if (i == 2) {
        int left = screenWidth - textView.getMeasuredWidth();
        textView.layout(left, 0, screenWidth, tabHeight);
      }
    }
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The measure specs are ignored; the strip is always screen width by 40 dp.
    super.setMeasuredDimension(screenWidth, tabHeight);

    for (int i = 0; i < tabCount; i++) {
      TextView textView = tabs.get(i);
      // Width grows with text length: at density 2, a 6-character title gives 112 + 6 * 32 = 304
      // px.
      int childWidth = (int) (tabMinWidth + textView.getText().length() * density * textSize);
      textView.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
          MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY));
    }
  }
}
