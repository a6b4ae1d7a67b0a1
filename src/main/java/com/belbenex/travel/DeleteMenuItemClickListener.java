/*
 * Handles the confirm item of the delete popup. It closes the popup, finds the diary row's view
 * and bean by list position, shows a progress dialog and starts DeleteDiaryTask with all of them.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.DialogUtils;

final class DeleteMenuItemClickListener implements AdapterView.OnItemClickListener {
	private final ListView menuView;
	private final int diaryPosition;
	final UserDiaryFragment fragment;
	
	DeleteMenuItemClickListener(UserDiaryFragment diaryFragment, ListView listview, int listPosition) {
		fragment = diaryFragment;
		menuView = listview;
		diaryPosition = listPosition;
	}

	/**
	 * The list position becomes a child index by subtracting the first visible position, so
	 * position 7 with 5 first visible gives child 2; the popup itself is stored as the menu view's
	 * tag.
	 */
	@Override
	public final void onItemClick(AdapterView parent, View view,
			int position, long id) {
		// 获取 PopupWindow，并隐藏它
		((PopupWindow) menuView.getTag()).dismiss();
		// 获取当前选中的 diary item (即将要被删除的item)
		View diaryView = fragment.listView.getChildView(diaryPosition - fragment.listView.getFirstVisiblePosition());
		// 显示“正在删除”对话框
		Dialog messageDialog = DialogUtils.showMessageDialog(fragment.activity, "正在删除...");
		// 获取 DiaryBean
		DiaryBean diary = (DiaryBean) fragment.diaries.get(diaryPosition);
		// 删除笔记
		new DeleteDiaryTask(fragment, diary, messageDialog, diaryView, diaryPosition).execute();
	}

}
