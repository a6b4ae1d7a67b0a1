/*
 * Sets the pager's background colour and a light gray divider between pages, 4dp wide and
 * truncated to whole pixels (8px at density 2).
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.belbenex.travel.R;
import com.belbenex.travel.app.App;

public class MyViewPager extends ViewPager{

	public MyViewPager(Context ctx, AttributeSet attrs) {
		super(ctx, attrs);
		setBackgroundResource(R.color.bg_color);
		setPageMargin((int) (4 * App.density));
		setPageMarginDrawable(R.color.light_gray);
	}
}
