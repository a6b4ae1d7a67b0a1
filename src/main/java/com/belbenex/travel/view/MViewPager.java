/*
 * A horizontal pager that positions its pages from one virtual offset, scrollX, rather than from
 * the View's own scroll. Touch input and a Scroller both change scrollX, and layoutPages turns it
 * into x positions for the two pages on screen. The left page moves with the finger and the right
 * page moves at half speed under a fading mask and edge shadow, which dispatchDraw paints.
 * pageIndex is the page to settle on, and in loop mode it is wrapped by wrapIndex. All offset math
 * divides by pageWidth, which onMeasure sets. While auto-loop is on, a message is posted to
 * handler 5 s after setAdapter or a swipe.
 */
package com.belbenex.travel.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import com.belbenex.travel.app.App;

import java.util.ArrayList;

public class MViewPager extends ViewGroup {
  /**
   * Pages bound on each side of the current one by refreshPages; 0 binds only the current page.
   */
  private int preparePageCount;
  /**
   * Adapter pages in position order; layoutPages and refreshPages look them up by wrapped index.
   */
  private final ArrayList<View> views = new ArrayList<View>();

  private boolean firstLayout = true;
  private int scrollStartX; // 滑动开始时的scrollX值
  /**
   * Page n starts at n * pageWidth; the value can be negative or past the last page in loop mode,
   * and it is separate from the View's own scroll position.
   */
  private int scrollX; // 当前的scrollX值
  /**
   * Page to settle on, not bounded in loop mode (for example 7 with 4 pages); getCurrentItem wraps
   * it.
   */
  int pageIndex; // 当前page

  private float startX; // 滑动开始X坐标
  private float startY; // 滑动开始Y坐标
  private float lastX; // 上次滑动事件的X坐标

  /**
   * Edge shadow and mask rectangle, computed in layoutPages and drawn in dispatchDraw; shadowLeft
   * is where the sliding left page ends.
   */
  private int shadowLeft;
  private int shadowTop;
  private int shadowRight;
  private int shadowBottom;
  private int shadowWidth = 8;

  /**
   * Defaults in dp, converted to pixels once in init; maxVelocity is not scaled and stays in
   * pixels per second.
   */
  private int touchSlop = 8;
  private int maxVelocity = 8000;
  private int minFlingVelocity = 400;
  private int minFlingDistance = 25;

  private int pageWidth;
  private int pageHeight;
  private int fadeAlpha;

  private float density;
  private Paint indicatorPaint;

  private boolean loopMode = false; // 循环模式
  private boolean indicatorEnabled = false; // 显示分页指示点

  /**
   * Cached so that bringChildToFront runs only when the page at an edge changes.
   */
  private View prevView, nextView; // 用于实现循环
  private VelocityTracker velocityTracker;
  private Scroller scroller;
  private TabAdapter adapter;
  private int count = 0; // 页面个数
  private MViewPagerTab tab;
  private Paint shadowPaint;
  private Paint fadePaint;

  /**
   * Both fields are static and shared by every MViewPager: the registered nested pager, and
   * whether the current gesture reached it.
   */
  private static MViewPager innerPager;
  private static boolean innerTouching = false;

  public MViewPager(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  public MViewPager(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public MViewPager(Context context) {
    super(context);
    init(context);
  }

  /**
   * Maps any index, including a negative one, into 0..count-1: with count 4, -5 becomes -1 and
   * then 3, and 9 becomes 1. count must not be 0.
   */
  private int wrapIndex(int i) {
    i = i % count;
    return (i < 0 && i != 0) ? (i + count) : i;
  }

  private void init(Context context) {
    setWillNotDraw(false);
    shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    fadePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    scroller = new Scroller(context, new DecelerateInterpolator());
    density = App.density;

    // Converted with App's density, so with density 2 the slop is 16 px.
    touchSlop = (int) (touchSlop * density);
    minFlingVelocity = (int) (minFlingVelocity * density);
    minFlingDistance = (int) (minFlingDistance * density);
    shadowWidth = (int) (shadowWidth * density);

    indicatorPaint.setColor(0xC0FFFFFF);
  }

  /**
   * A zero-length animation on the x property, so the view moves to the new position at once.
   */
  private static void animateX(Object target, float from, float to) {
    ObjectAnimator mover = ObjectAnimator.ofFloat(target, "x", from, to);
    mover.setDuration(0);
    mover.start();
  }

  /**
   * 在当前scroolX的位置放置view，模拟无限循环滑动
   */
  private void layoutPages() {
    // Reports the number of whole pages scrolled and the raw offset on every pass.
    if (scrollListener != null) {
      scrollListener.onScrolled(scrollX / pageWidth, scrollX);
    }

    // Example: with pageWidth 1000, scrollX 2300 gives 700 and scrollX -300 gives 300, plus the
    // left padding.
    if (scrollX < 0) {
      shadowLeft = Math.abs(scrollX % pageWidth) + getPaddingLeft();
    } else {
      shadowLeft = pageWidth - scrollX % pageWidth + getPaddingLeft();
    }

    shadowTop = getPaddingTop();
    if (tab != null) {
      shadowTop = tab.getBottom();
    }
    shadowRight = pageWidth;
    shadowBottom = pageHeight;

    // decide next view
    int index, offset;
    // The right page is the one after scrollX / pageWidth. With pageWidth 1000 and count 4,
    // scrollX 2300 gives index 3 at x 500 - 150 = 350. scrollX -300 truncates to 0, becomes 4 and
    // wraps to 0, at x 150.
    if (count != 0) // 避免除零异常
    {
      if (scrollX < 0) {
        index = (scrollX / pageWidth % count + count);
        index = (Math.abs(index)) % count;
        offset = (Math.abs(scrollX) % pageWidth) / 2;
      } else {
        index = (scrollX / pageWidth + 1) % count;
        offset = pageWidth / 2 - (scrollX % pageWidth) / 2;
      }
      View nextView = views.get(index);
      if (nextView != this.nextView) {
        this.nextView = nextView;
        bringChildToFront(nextView);
      }
      animateX(nextView, nextView.getLeft(), offset);
    }

    // decide prev view
    if (count != 0) // 避免除零异常
    {
      // The left page is the one at scrollX / pageWidth. In the same example, 2300 gives index 2
      // at x -300, and -300 gives 0 + 4 - 1 = 3 at x -700, plus the left padding.
      if (scrollX < 0) {
        index = (scrollX / pageWidth % count + count - 1);
        index = (Math.abs(index)) % count;
        offset = -pageWidth - scrollX % pageWidth + getPaddingLeft();
      } else {
        index = (scrollX / pageWidth) % count;
        offset = -scrollX % pageWidth + getPaddingLeft();
      }
      View prevView = views.get(index);
      if (prevView != this.prevView) {
        this.prevView = prevView;
        bringChildToFront(prevView);
      }
      animateX(prevView, prevView.getLeft(), offset);
    }

    invalidate();
    // Pages are rebound only once the Scroller has stopped and the offset rests exactly on a page
    // boundary.
    if (scroller.isFinished() && adapter != null && scrollX % pageWidth == 0) {
      refreshPages();
    }
  }

  /**
   * 动画滚动到pageIndex指定的页面
   */
  final void animateToCurrent(int duration) {
    // Scrolls from the current offset to the start of pageIndex; computeScroll then advances
    // scrollX each frame. For example, 2300 to page 3 with pageWidth 1000 is a dx of 700.
    int startX = scrollX;
    int dx = pageIndex * pageWidth - startX;
    scroller.startScroll(startX, 0, dx, 0, duration);
    invalidate();
  }

  /**
   * 更新页面数据
   */
  private void refreshPages() {
    if (count == 0) {
      return;
    }
    // Binds neighbours first and the current page last. With count 4, pageIndex 0 and one prepared
    // page, the order is 3, 1, then 0; a prepare count over half the pages binds some pages twice.
    for (int i = 1; i <= preparePageCount; i++) {
      int prevIndex = wrapIndex(pageIndex - i);
      adapter.bindView(views.get(prevIndex), prevIndex);
      int nextIndex = wrapIndex(pageIndex + i);
      adapter.bindView(views.get(nextIndex), nextIndex);
    }
    int currentIndex = getCurrentItem();
    adapter.bindView(views.get(currentIndex), currentIndex);
  }

  /**
   * 以较慢的动画滚动到pageIndex指定的页面
   */
  static void animateAutoScroll(MViewPager pager) {
    // Takes 700 ms, twice the 350 ms used after a swipe or setCurrentItem.
    pager.animateToCurrent(700);
  }

  /**
   * 自动循环功能
   */
  boolean autoScrolling = true;
  /**
   * Message sent to handler 5 s after setAdapter or a swipe, but only while autoLoop is on;
   * onTouchEvent removes it whenever the user touches.
   */
  int autoScrollMessage = 1;
  Handler handler = new MViewPagerHandler(this);
  private boolean autoLoop = false;

  private void scheduleAutoScroll() {
    if (autoLoop) {
      autoScrolling = true;
      handler.sendEmptyMessageDelayed(autoScrollMessage, 5000);
    }
  }

  private PageScrollCallback scrollListener; // 滚动监听接口

  /**
   * 移除滚动监听
   */
  public final void clearScrollListener() {
    scrollListener = null;
  }

  @Override
  public void addView(View child, int index, LayoutParams params) {
    // 若传入的params不对，就将其修改为正确的参数
    if (!checkLayoutParams(params)) {
      // generateLayoutParams(LayoutParams) ignores its argument, so null params (as setAdapter
      // passes) or foreign params become default MViewPagerLayoutParams.
      params = generateLayoutParams(params);
    }

    // 遇到Tab,把它记下来
    MViewPagerLayoutParams mViewPagerParams = (MViewPagerLayoutParams) params;
    // isTab is set for an MViewPagerTab; the last one added becomes tab.
    mViewPagerParams.isTab = child instanceof MViewPagerTab;
    if (mViewPagerParams.isTab) {
      tab = (MViewPagerTab) child;
    }

    super.addView(child, index, params);
  }

  // 检查params是否属于MViewPagerLayoutParams
  @Override
  protected boolean checkLayoutParams(LayoutParams p) {
    return (p instanceof MViewPagerLayoutParams);
  }

  @Override
  public void computeScroll() {
    // The framework calls this while drawing. layoutPages invalidates again, so frames keep coming
    // until the Scroller finishes.
    if (scroller.computeScrollOffset()) {
      scrollX = scroller.getCurrX();
      layoutPages();
    }
  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    // Children are drawn first, so the shadow (a gradient shadowWidth wide starting at
    // shadowLeft), the mask and the dots are painted over the pages.
    super.dispatchDraw(canvas);

    // draw shadow gradient
    shadowPaint.setShader(new LinearGradient(shadowLeft, shadowTop, shadowLeft + shadowWidth, shadowTop,
        0x18000000, 0x00000000, Shader.TileMode.REPEAT));
    canvas.drawRect(shadowLeft, shadowTop, shadowLeft + shadowWidth, shadowBottom, shadowPaint);

    // draw mask
    fadeAlpha = 96 - (int) ((96.0f / pageWidth) * Math.abs((shadowRight - shadowLeft)));
    // Mask alpha falls from 96 to 0 as the right page is uncovered. With pageWidth 1000 and
    // shadowLeft 700, the mask is 300 wide with alpha 96 - 28 = 68. The shift puts the alpha into
    // the top byte of black.
    fadePaint.setColor(fadeAlpha << 24);
    canvas.drawRect(shadowLeft, shadowTop, shadowRight, shadowBottom, fadePaint);

    // draw indicator point
    if (indicatorEnabled) {
      // Dots are centred on the page. Integer division gives center 1.5 for count 4, so the dots
      // sit at -30, -10, 10 and 30 dp from the middle; count 3 gives -20, 0 and 20 dp.
      float center = count / 2;
      if (count % 2 == 0) {
        center -= 0.5;
      }
      float top = pageHeight - 20 * density;
      float radius = 4 * density;

      int currentIndex = getCurrentItem();
      for (int i = 0; i < count; i++) {
        float left = pageWidth / 2 - ((center - i) * 20 * density);
        // The current page is a ring, and the others are filled dots at lower alpha; setAlpha
        // keeps the white colour set in init.
        if (i == currentIndex) {
          indicatorPaint.setAlpha(192);
          indicatorPaint.setStyle(Paint.Style.STROKE);
          indicatorPaint.setStrokeWidth(2 * density);
        } else {
          indicatorPaint.setAlpha(128);
          indicatorPaint.setStyle(Paint.Style.FILL);
        }
        canvas.drawCircle(left, top, radius, indicatorPaint);
      }
    }
  }

  /**
   * 获得布局参数
   */
  @Override
  protected LayoutParams generateDefaultLayoutParams() {
    return new MViewPagerLayoutParams(this);
  }

  /**
   * 获得布局参数
   */
  @Override
  public LayoutParams generateLayoutParams(AttributeSet attrs) {
    return new MViewPagerLayoutParams(this, getContext(), attrs);
  }

  /**
   * 获得布局参数
   */
  @Override
  protected LayoutParams generateLayoutParams(LayoutParams p) {
    // p is dropped, so every converted child gets default params.
    return generateDefaultLayoutParams();
  }

  /**
   * 获得当前page索引
   */
  public int getCurrentItem() {
    return wrapIndex(pageIndex);
  }

  @Override
  protected void onDetachedFromWindow() {
    // innerPager is static and shared by all instances, so the registered pager clears it when it
    // detaches and is not held; another pager detaching leaves it. Clearing the cached pages makes
    // layoutPages bring them to front again.
    if (innerPager == this) {
      innerPager = null;
    }
    nextView = prevView = null;
    super.onDetachedFromWindow();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev) {
    // These are refreshed on every event, so once interception starts, onTouchEvent measures the
    // drag from this point rather than from the down position, and the page does not jump.
    lastX = ev.getX();
    scrollStartX = scrollX;
    int action = ev.getAction();
    if (action == MotionEvent.ACTION_DOWN) {
      startX = lastX;
      startY = ev.getY();
      // A parent sees the down first, so an outer pager clears the flag, and the registered inner
      // pager sets it again if the touch reaches it.
      if (innerPager == this) {
        innerTouching = true;
      } else {
        innerTouching = false;
      }
    } else if (action == MotionEvent.ACTION_MOVE) {
      float xDiff = Math.abs(lastX - startX);
      // Outer pagers never take a gesture that began on the inner pager, and the inner pager
      // claims it after half the slop. Other gestures need a mostly horizontal move beyond the
      // full slop.
      if (innerTouching) {
        if (innerPager == this && xDiff > touchSlop * 0.5) {
          getParent().requestDisallowInterceptTouchEvent(true);
          return true;
        }
      } else {
        float yDiff = Math.abs(ev.getY() - startY);
        if (xDiff > touchSlop && xDiff > yDiff) {
          getParent().requestDisallowInterceptTouchEvent(true);
          return true;
        }
      }
    }
    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      getParent().requestDisallowInterceptTouchEvent(false);
    }
    return false;
  }

  /**
   * 对子view进行布局，Tab下方的view从Tab底部开始摆放
   */
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    int left = getPaddingLeft();
    int top = getPaddingTop();
    int childCount = getChildCount();
    // Every page gets the same box, and its horizontal place comes from layoutPages. top moves
    // down only after a tab, so only children after the tab in child order start below it.
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      MViewPagerLayoutParams params = (MViewPagerLayoutParams) child.getLayoutParams();
      if (params != null) {
        int right = left + child.getMeasuredWidth();
        int bottom = top + child.getMeasuredHeight();
        child.layout(left, top, right, bottom);
        if (params.isTab) {
          top = bottom;
        }
      }
    }

    // On the first layout the size is known, so the pager jumps to the initial page and reports
    // the offset once.
    if (firstLayout) {
      setCurrentItem(pageIndex);
      if (scrollListener != null) {
        scrollListener.onScrolled(scrollX / pageWidth, scrollX);
      }
    }
    firstLayout = false;
  }

  /**
   * 测量页面尺寸，Tab占用的高度从其余页面中扣除
   */
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    pageWidth = getMeasuredWidth();
    pageHeight = getMeasuredHeight();

    // restore real width and height.
    int width = pageWidth - getPaddingLeft() - getPaddingRight();
    int height = pageHeight - getPaddingTop() - getPaddingBottom();
    // Children are measured in child order, and each child after a tab gets the height minus 40
    // dp. For example, 800 px of content at density 2 leaves a tab of 80 px and later pages of 720
    // px.
    int widthLimit = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
    int heightLimit = 0;
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++) {
      View child = getChildAt(i);
      MViewPagerLayoutParams params = (MViewPagerLayoutParams) child.getLayoutParams();
      if (params != null) {
        if (params.isTab) {// 若为Tab,则因高度固定为40dp,这里采用不同算法
          int tabHeight = (int) (40 * App.density);
          heightLimit = MeasureSpec.makeMeasureSpec(tabHeight, MeasureSpec.EXACTLY);
          height -= tabHeight;
        } else {
          heightLimit = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        child.measure(widthLimit, heightLimit);
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // Every event keeps parents from intercepting and stops the Scroller, so scrollX keeps its
    // last computed value. It also cancels the pending auto-scroll.
    getParent().requestDisallowInterceptTouchEvent(true);
    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }
    velocityTracker.addMovement(ev);
    scroller.abortAnimation();
    autoScrolling = false;
    handler.removeMessages(autoScrollMessage);

    int x = ev.getAction();
    if (x == MotionEvent.ACTION_DOWN) {
      scrollStartX = scrollX;
      lastX = ev.getX();
      if (scrollListener != null) {
        scrollListener.onScrolled(scrollX / pageWidth, scrollX);
      }
    } else if (x == MotionEvent.ACTION_MOVE) {
      // The offset follows the finger from where the gesture started: a 200 px drag to the left
      // from scrollStartX 1000 gives 1200. Without loop mode, it is clamped between the first and
      // last page.
      int xx = (int) (scrollStartX + (lastX - ev.getX()));
      if (!loopMode) {
        if (xx <= 0) {
          xx = 0;
        }
        if (xx >= (count - 1) * pageWidth) {
          xx = (count - 1) * pageWidth;
        }
      }
      scrollX = xx;
      layoutPages();
    } else if (x == MotionEvent.ACTION_UP || x == MotionEvent.ACTION_CANCEL) {
      // 计算手指滑动速度velocityX
      velocityTracker.computeCurrentVelocity(1000, maxVelocity);
      float velocityX = velocityTracker.getXVelocity();
      if (count != 0) {
        // x now holds the scroll distance, which is negative when dragging towards later pages.
        x = scrollStartX - scrollX;
        // A fast, long swipe moves exactly one page, but only if drag and velocity share a sign.
        // Moving the finger left makes both negative, which gives the next page; otherwise
        // pageIndex stays and the pager springs back.
        if (Math.abs(velocityX) > minFlingVelocity && Math.abs(x) > minFlingDistance) {
          if (x * velocityX > 0) {
            pageIndex = velocityX < 0 ? (pageIndex + 1) : (pageIndex - 1);
          }
        } else {// 滑动速度过低，判断滑动位置
          // A slow release snaps to the nearest page: 2600 with pageWidth 1000 gives 3.1, so page
          // 3, and -1400 gives -1.9, truncated to -1.
          pageIndex = (int) (scrollX < 0 ? (float) scrollX / pageWidth - 0.5f : (float) scrollX / pageWidth + 0.5f);
        }
        // Only in loop mode may pageIndex leave 0..count-1.
        if (!loopMode) {
          if (pageIndex < 0) {
            pageIndex = 0;
          } else {
            if (pageIndex >= count) {
              pageIndex = count - 1;
            }
          }
        }

        animateToCurrent(350);
        scheduleAutoScroll();
      }

      if (velocityTracker != null) {
        velocityTracker.recycle();
        velocityTracker = null;
      }
      getParent().requestDisallowInterceptTouchEvent(false);
    }
    return true;
  }

  /**
   * 设置数据适配器，并创建相应的view添加到MViewPager中
   */
  public void setAdapter(TabAdapter adapter) {
    this.adapter = adapter;
    // The previous adapter's pages are removed first, so views indices follow this adapter.
    for (View v : views) {
      removeView(v);
    }
    views.clear();
    nextView = prevView = null;
    ArrayList<View> list = adapter.getItems();
    count = list.size();
    for (int i = 0; i < count; i++) {
      View v = list.get(i);
      // A view already attached (listed twice) is neither re-added nor put in views again; count
      // still covers every item.
      if (v.getParent() != this) {
        // Index 0 places each page before existing children such as a tab.
        addView(v, 0, null);
        views.add(v);
      }
    }

    // 重新设置数据
    refreshPages();
    scheduleAutoScroll();
  }

  /**
   * 开启自动滚动
   */
  public void setAutoLoop(boolean auto) {
    // Enabling auto-loop also enables loop mode. Disabling it leaves loop mode, and any message
    // already posted, as they are.
    autoLoop = auto;
    if (auto) {
      loopMode = auto;
    }
  }

  /**
   * 跳转至指定页索引
   */
  public void setCurrentItem(int index) {
    if (count != 0) {
      // Stays on the current lap of a looping pager. For example, pageIndex 9, count 4 and index 2
      // give 9 - (1 - 2) = 10, which wraps to page 2 and scrolls one page forward.
      pageIndex -= pageIndex % count - index;
      animateToCurrent(350);
    }
  }

  /**
   * 是否显示分页指示点
   */
  public void setIndicatorPointEnabled(boolean enabled) {
    this.indicatorEnabled = enabled;
  }

  public void setInnerViewPager(MViewPager viewPager) {
    // Writes the static field, so this registers the nested pager for every MViewPager, not only
    // this one.
    innerPager = viewPager;
  }

  /**
   * 是否开启循环模式
   */
  public void setLoopMode(boolean enabled) {
    loopMode = enabled;
  }

  /**
   * 设置监听器
   */
  public void setOnPageScrollListener(PageScrollCallback callback) {
    scrollListener = callback;
  }

  /**
   * 设置需要预加载的页数
   */
  public void setPreparePageCount(int count) {
    preparePageCount = count;
  }
}
