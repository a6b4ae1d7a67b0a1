/*
 * An image view that shows a bitmap fitted and centred, and lets the user zoom and pan it. The
 * shown transform is baseMatrix (the fit, recomputed on each layout) followed by suppMatrix (the
 * user's zoom and pan). After each change, constrainToBounds keeps the image centred or flush with
 * the view edges. Touches go to a scale detector, and to a gesture detector when no pinch is
 * active. The static helpers set up zoom or fling state and post message 0 or 1 to animHandler,
 * and applyZoom and applyFling apply one step.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

public class MultiTouchImageView extends RecycledImageView {
  // No initializer: the super constructor may already have set it through setImageDrawable (a
  // src attribute), and an initializer would run after that and clear it.
  private Bitmap bitmap;
  private GestureListener gestureListener;
  private GestureDetector gestureDetector;
  private ScaleListener scaleListener;
  private ScaleGestureDetector scaleDetector;
  TapListener singleTapListener;

  private Matrix baseMatrix = new Matrix();
  Matrix suppMatrix = new Matrix();
  float maxScale = 5;

  ZoomAnimation zoomAnimator = new ZoomAnimation(this);
  FlingState flingAnimator = new FlingState(this);
  Handler animHandler = new AnimationHandler(this);

  public MultiTouchImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setScaleType(ScaleType.MATRIX);
    gestureListener = new GestureListener(this);
    gestureDetector = new GestureDetector(getContext(), gestureListener, null, true);
    scaleListener = new ScaleListener(this);
    scaleDetector = new ScaleGestureDetector(getContext(), scaleListener);
  }

  /**
   * 以(centerX, centerY)为中心开始缩放动画
   */
  static void startZoom(MultiTouchImageView view, float targetScale, float centerX, float centerY) {
    ZoomAnimation zoom = view.zoomAnimator;
    zoom.finished = false;
    zoom.targetScale = targetScale;
    zoom.centerX = centerX;
    zoom.centerY = centerY;
    zoom.startScale = zoom.view.getScale();
    zoom.currentScale = zoom.startScale;
    // A linear rate: going from scale 1 to 2 with duration 200 gives 0.005 per time unit.
    zoom.speed = (targetScale - zoom.startScale) / zoom.duration;
    zoom.startTime = SystemClock.uptimeMillis();
    view.animHandler.sendEmptyMessage(0);
  }

  /**
   * 将缩放动画的当前比例应用到图片
   */
  static void applyZoom(MultiTouchImageView view) {
    // Ratio of the wanted scale to the present one, so after postScale the zoom equals
    // currentScale; present 2 and wanted 2.5 give 1.25, about the zoom centre.
    float scale = view.zoomAnimator.currentScale / view.getScale();
    view.suppMatrix.postScale(scale, scale, view.zoomAnimator.centerX, view.zoomAnimator.centerY);
    view.constrainToBounds();
  }

  /**
   * 开始惯性滑动动画
   */
  static void startFling(MultiTouchImageView view, float velocityX, float velocityY, float duration) {
    FlingState fling = view.flingAnimator;
    fling.finished = false;
    fling.targetX = velocityX;
    fling.targetY = velocityY;
    fling.duration = duration;
    fling.currentX = 0.0F;
    fling.currentY = 0.0F;
    fling.rate = 1.0F / duration;
    fling.startTime = SystemClock.uptimeMillis();
    view.animHandler.sendEmptyMessage(1);
  }

  final void constrainToBounds() {
    if (bitmap == null) {
      return;
    }

    // The bitmap's bounds in view coordinates under the combined matrix.
    RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    Matrix matrix = getImageViewMatrix();
    matrix.mapRect(r);

    float dx = 0, dy = 0;
    float width = r.width();
    int viewWidth = getWidth();
    // If narrower than the view, the image is centred: width 800 in a 1000 view at left 50 moves
    // by 100 - 50 = 50. If wider, any gap at an edge is closed: a left edge at 30 moves by -30.
    if (width < viewWidth) {
      dx = (viewWidth - width) / 2 - r.left;
    } else if (r.left > 0) {
      dx = -r.left;
    } else if (r.right < viewWidth) {
      dx = viewWidth - r.right;
    }

    float height = r.height();
    int viewHeight = getHeight();
    if (height < viewHeight) {
      dy = (viewHeight - height) / 2 - r.top;
    } else if (r.top > 0) {
      dy = -r.top;
    } else if (r.bottom < viewHeight) {
      dy = viewHeight - r.bottom;
    }

    if (dx != 0 || dy != 0) {
      suppMatrix.postTranslate(dx, dy);
    }

    // Applied even when no shift was needed, so callers that changed suppMatrix need only this
    // call.
    setImageMatrix(getImageViewMatrix());
  }

  /**
   * 将惯性滑动的本次位移应用到图片
   */
  static void applyFling(MultiTouchImageView view) {
    view.suppMatrix.postTranslate(view.flingAnimator.deltaX, view.flingAnimator.deltaY);
    view.constrainToBounds();
  }

  final Matrix getImageViewMatrix() {
    // Copies baseMatrix, so concatenating suppMatrix leaves the fit unchanged.
    Matrix newMatrix = new Matrix(baseMatrix);
    newMatrix.postConcat(suppMatrix);
    return newMatrix;
  }

  private void setBaseMatrix() {
    float viewWidth = getWidth();
    float viewHeight = getHeight();
    float imgWidth = bitmap.getWidth();
    float imgHeight = bitmap.getHeight();
    // The fit scale is the smaller ratio, then the image is centred. A 2000x1000 bitmap in a
    // 1080x1920 view gets 0.54, so it is 1080x540 and shifted down 690.
    float scale = Math.min(viewWidth / imgWidth, viewHeight / imgHeight);

    baseMatrix.reset();
    baseMatrix.postScale(scale, scale);
    baseMatrix.postTranslate((viewWidth - (imgWidth * scale)) / 2F, (viewHeight - (imgHeight * scale)) / 2F);
  }

  public final boolean isAtLeftEdge() {
    if (bitmap == null) {
      return true;
    }
    RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    Matrix matrix = getImageViewMatrix();
    matrix.mapRect(r);
    // Rounded by adding 0.5 and truncating, so a left edge at -0.7 counts as 0 and at the edge;
    // with no bitmap, both edge checks report true.
    return ((int) (r.left + 0.5f) == 0);
  }

  public final boolean isAtRightEdge() {
    if (bitmap == null) {
      return true;
    }
    RectF r = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
    Matrix matrix = getImageViewMatrix();
    matrix.mapRect(r);
    return ((int) (r.right + 0.5f) == getWidth());
  }

  public float getScale() {
    float[] values = new float[9];
    suppMatrix.getValues(values);
    // Reads only suppMatrix's x scale, so 1 means the fitted size whatever baseMatrix holds.
    return values[Matrix.MSCALE_X];
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    if (bitmap == null) {
      return;
    }
    // Each layout drops the user's zoom and pan and refits the bitmap to the new size.
    suppMatrix.reset();
    setBaseMatrix();
    setImageMatrix(baseMatrix);
  }

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    // With no bitmap, the event is left unconsumed.
    if (bitmap == null) {
      return false;
    }

    scaleDetector.onTouchEvent(ev);
    if (!scaleDetector.isInProgress()) {
      gestureDetector.onTouchEvent(ev);
    }
    return true;
  }

  @Override
  public void setImageDrawable(Drawable drawable) {
    super.setImageDrawable(drawable);
    if (drawable != null) {
      // The drawable must be a BitmapDrawable, otherwise this cast throws ClassCastException.
      bitmap = ((BitmapDrawable) drawable).getBitmap();
    }
  }

  public void setOnSingleTapListener(TapListener singleTapListener) {
    this.singleTapListener = singleTapListener;
  }
}
