package com.belbenex.travel;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;
import android.widget.ListView;

import com.belbenex.travel.util.PopupWindowUtils;

/**
 * Handles the "tap to reload" text and each row's edit and delete buttons. UserDiaryListAdapter tags
 * those buttons "a"+position and "d"+position.
 */
final class UserDiaryClickListener implements View.OnClickListener {
	final UserDiaryFragment fragment;
	
	UserDiaryClickListener(UserDiaryFragment diaryFragment) {
		fragment = diaryFragment;
	}

	@Override
	public final void onClick(View view) {
		// 点击了“点击刷新”
		if (view == fragment.emptyText) {
			// Stays disabled until a failed first page or a fully emptied list enables it again,
			// so repeated taps start no extra loads.
			fragment.emptyText.setEnabled(false);
			fragment.page = 1;
			fragment.loadDiaries(false, true);
		}
		// 点击 编辑 或 删除 按钮
		if (view.getTag() != null) {
			// 获取 tag
			String tag = (String) view.getTag();
			// 获取 a 或 d，作为动作标识
			String action = tag.substring(0, 1);
			// 编辑
			if (action.equals("a")) {
				// 获取 item 的位置
				int listPosition = Integer.valueOf(tag.substring(1));
				// The number after the action letter indexes fragment.diaries. For example, "a12"
				// edits row 12.
				Intent intent = new Intent(fragment.activity, DiaryPublishActivity.class);
				// UserDiaryUpdateReceiver reads an "index" extra to replace the entry at that
				// position.
				intent.putExtra("index", listPosition);
				intent.putExtra("DiaryBean", (Parcelable) fragment.diaries.get(listPosition));
				fragment.startActivity(intent);
			// 删除
			} else if (action.equals("d")) {
				// 获取 item 的位置
				int listPosition = Integer.valueOf(tag.substring(1));
				// 显示“删除笔记？”菜单
				ListView menuView = PopupWindowUtils.showPopupList(fragment.activity, view, new String[] { "删除笔记？" });
				// “删除笔记？”单击监听事件
				menuView.setOnItemClickListener(new DeleteMenuItemClickListener(fragment, menuView, listPosition));
			}
		}
	}

}
