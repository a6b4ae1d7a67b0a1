/*
 * Builds popup windows with a shared default setup and shows a string list popup above an anchor.
 * showPopupList inflates the list layout, creates the window through createPopupWindow with its
 * content hidden, and shows it at (0, 0) only so that a layout pass measures it.
 * PopupAboveFixedListener then moves the window above the anchor and makes it visible.
 */
package com.belbenex.travel.util;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belbenex.travel.R;

/**
 * 公用方法-->显示PopupWindow工具
 * 依赖：popupwindow.xml
 */
public final class PopupWindowUtils {


    /**
     * 显示popupwinwow-listview
     * @param context
     * @param anchor 锚点
     * @param tvNameArray textview显示的内容
     * @return ListView
     */
	public static ListView showPopupList(Context context, View anchor, String[] tvNameArray) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View contentView = inflater.inflate(R.layout.popupwindow, null);
		PopupWindow mPw = createPopupWindow(contentView);

		ListView listView = (ListView) contentView.findViewById(R.id.lv_pw);
		// Each string is bound to the tv_pw text view of one popupwindow_item row.
		listView.setAdapter(new ArrayAdapter<>(context, R.layout.popupwindow_item, R.id.tv_pw, tvNameArray));


        // Registered before the first show so that the layout pass triggered by showing is
        // observed.
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new PopupAboveFixedListener(contentView, mPw, anchor));
		mPw.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);

        // The window is stored as the list's tag so item-click handlers can fetch it with getTag
        // and dismiss it.
        listView.setTag(mPw);

		return listView;
	}





    /**
     * 生成popupWindow，默认样式
     * @param contentView 显示内容view
     * @return PopupWindow
     */
	public static PopupWindow createPopupWindow(View contentView) {
        contentView.setVisibility(View.INVISIBLE); //先隐藏，定位后再显示
		// WRAP_CONTENT sizes the window to its content, which is why the real size is known only
		// after layout.
		PopupWindow mPw = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		mPw.setAnimationStyle(R.style.Alpha_01_10); //动画风格
		mPw.setFocusable(true);
        mPw.setOutsideTouchable(true);
        mPw.setBackgroundDrawable(new BitmapDrawable()); //点击外侧消失，不调用该方法则back键不会消失
        mPw.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED); //show时忽略软键盘

		return mPw;
	}



}
