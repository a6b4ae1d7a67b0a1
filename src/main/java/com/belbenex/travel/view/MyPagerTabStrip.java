/*
 * Draws the PagerTabStrip indicator itself: a bar under the current title that grows fainter as
 * the title nears either edge, and a thin full-width baseline, both in the green colour from
 * resources.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerTabStrip;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.belbenex.travel.R;
import com.belbenex.travel.app.App;

public class MyPagerTabStrip extends PagerTabStrip{

	private Paint paint;
	private int indicatorHeight;
	private int baseLineHeight;
	private int fadeWidth;
	private int alpha;
	private int color;
	
	public MyPagerTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		// Each size is a dp value times App.density, rounded by adding 0.5 before truncation. At
		// density 2 the bar is 6px, the baseline 2px and the fade margin 32px.
		indicatorHeight = (int) (3 * App.density + 0.5F);
		baseLineHeight = (int) (1 * App.density + 0.5F);
		fadeWidth = (int)(16 * App.density + 0.5F);
		alpha = 0xff;
		color = getResources().getColor(R.color.green);
		
		setBackgroundResource(R.drawable.bg_pager_tab_strip);
		setTextSize(TypedValue.COMPLEX_UNIT_SP,14f);
		setTextColor(color);
		setPadding(0, 4, 0, 4);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		float bgWidth = getWidth();
		// Child 1 is treated as the current title, and the bar extends fadeWidth past it on each
		// side.
		View view = getChildAt(1);
		int left = view.getLeft();
		int width = view.getRight() - left;
		int center = width/2 + left;
		// the indicator fades out as the current title moves towards either edge
		int t = center * 2 <= bgWidth ? center : (int)(bgWidth - center);
		// Example: on a 1080px strip, a title centred at 540 gives t 540 and alpha 255; a title
		// centred at 270 gives alpha 127.
		alpha = (int) (t * (0xff / (bgWidth / 2)));
		int height = getHeight();
		
		paint.setColor((alpha << 24) | (color & 0x00ffffff));
		canvas.drawRect(left - fadeWidth, height - indicatorHeight, left + width + fadeWidth, height, paint);
		paint.setColor(color);
		canvas.drawRect(0, height - baseLineHeight, bgWidth, height, paint);
	}
}
