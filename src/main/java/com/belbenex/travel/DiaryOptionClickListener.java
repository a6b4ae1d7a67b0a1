/*
 * Opens a popup anchored at the clicked option button, listing a single delete entry for that
 * diary row. The popup is stored on its ListView so that the DeleteDiaryItemClickListener, which
 * receives the row position now, can dismiss it.
 */
package com.belbenex.travel;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belbenex.travel.util.PopupLeftListener;
import com.belbenex.travel.util.PopupWindowUtils;

final class DiaryOptionClickListener implements View.OnClickListener
{
    // 引用父对象
    final CacheDiaryAdapter adapter;


    /**
     * 构造器
     *
     * @param parent 父对象(CacheDiaryAdapter)
     */
    DiaryOptionClickListener(CacheDiaryAdapter parent)
    {
        this.adapter = parent;
    }


    @Override
    public void onClick(View view)
    {
        // The tag is the row position set in CacheDiaryAdapter.getView; it is unboxed from Integer
        // here.
        final int position = (Integer) view.getTag();
        Context context = this.adapter.activity.getApplicationContext();

        String[] items = {"删除笔记"};
        PopupWindow popupWindow;
        ArrayAdapter<String> arrayAdapter;

        // 制作弹出窗口
        LayoutInflater popupInflater = LayoutInflater.from(context);
        View popupView = popupInflater.inflate(R.layout.popupwindow, null);
        popupWindow = PopupWindowUtils.createPopupWindow(popupView);

        // listView
        ListView listView = (ListView) popupView.findViewById(R.id.lv_pw);
        // Each string in items becomes one popup row, filled into the tv_pw text view of
        // popupwindow_item.
        arrayAdapter = new ArrayAdapter<String>(context, R.layout.popupwindow_item, R.id.tv_pw, items);
        listView.setAdapter(arrayAdapter);

        // 监听弹出窗口的布局
        popupView.getViewTreeObserver().addOnGlobalLayoutListener(new PopupLeftListener(popupView, popupWindow, view));

        // 显示弹出窗口
        popupWindow.showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);

        // Storing the popup in the list's tag lets the item listener dismiss it without holding a
        // separate reference.
        listView.setTag(popupWindow);
        // Binds the delete handler to the position captured at this click.
        listView.setOnItemClickListener(new DeleteDiaryItemClickListener(this, listView, position));
    }
}
