/*
 * Dispatches each click on the user page by comparing the view with the fragment's buttons. Write,
 * settings, edit, friends, messages and start-travel open other screens. The diaries and travels
 * buttons act as tabs. A tab click records tabIndex and makes the chosen button dark with its
 * plain count, while the other gets a buildLabel label. It also gives the chosen child fragment
 * the user id and swaps the child fragments. UserFragment.onCreateView calls onClick with the
 * diaries button to select the first tab.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

final class UserClickListener implements View.OnClickListener {
	private final UserFragment fragment;

	UserClickListener(UserFragment userFragment) {
		fragment = userFragment;
	}

	@Override
	public final void onClick(View v) {
		if (v == fragment.writeButton)
			// 写新日记
			fragment.startActivity(new Intent(fragment.activity, DiaryPublishActivity.class));
		else if (v == fragment.settingsButton)
			// 用户设置页面
			fragment.startActivity(new Intent(fragment.activity, SettingsActivity.class));
		else if (v == fragment.alterButton)
			fragment.startActivity(new Intent(fragment.activity, AlterUserInfosActivity.class));
		else if (v == fragment.diariesButton) {
			fragment.tabIndex = 0;
			fragment.indicatorView.setVisibility(View.VISIBLE);
			fragment.diariesButton.setBackgroundResource(R.color.dark_gray);
			fragment.diariesButton.setTextColor(fragment.getResources().getColor(R.color.white));
			fragment.diariesButton.setText(fragment.diaryCount + "\n笔记"); // 用\n换行
			fragment.travelsButton.setBackgroundResource(R.drawable.bt_light);
			fragment.travelsButton.setTextColor(fragment.getResources().getColor(R.color.dark_gray));
			fragment.travelsButton.setText(UserFragment.buildLabel("旅行", fragment.travelCount));

			// 添加fragment
			if (!fragment.diaryFragment.isAdded()) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", fragment.userId);
				fragment.diaryFragment.setArguments(bundle);
			}
			// stateSaved is true between onSaveInstanceState and the next loadUser. During that
			// time the child fragments are not switched and only the tab styling changes.
			if (!fragment.stateSaved) {
				fragment.switchFragment(fragment.diaryFragment, fragment.travelFragment);
			}
		}
		else if (v == fragment.travelsButton) {
			fragment.tabIndex = 1;
			// INVISIBLE keeps the indicator's space in the layout, unlike GONE.
			fragment.indicatorView.setVisibility(View.INVISIBLE);
			fragment.travelsButton.setBackgroundResource(R.color.dark_gray);
			fragment.travelsButton.setTextColor(fragment.getResources().getColor(R.color.white));
			fragment.travelsButton.setText(fragment.travelCount + "\n旅行");
			fragment.diariesButton.setBackgroundResource(R.drawable.bt_light);
			fragment.diariesButton.setTextColor(fragment.getResources().getColor(R.color.dark_gray));
			fragment.diariesButton.setText(UserFragment.buildLabel("笔记", fragment.diaryCount));

			// 添加fragment
			if (!fragment.travelFragment.isAdded()) {
				Bundle bundle = new Bundle();
				bundle.putString("uid", fragment.userId);
				fragment.travelFragment.setArguments(bundle);
			}
			if (!fragment.stateSaved) {
				fragment.switchFragment(fragment.travelFragment, fragment.diaryFragment);
			}
		}
		else if (v == fragment.friendsButton) {
			// 好友页面
			if (fragment.friendCount.equals("0"))
				fragment.showToast("没有好友");
			else {
				// friendCount is the follow count plus the fans count as text, so this screen
				// opens only when that sum is not "0". The title text is passed as the user name.
				Intent intent = new Intent(fragment.activity, UserFriendActivity.class);
				intent.putExtra("uid", fragment.userId);
				intent.putExtra("username", fragment.titleView.getText().toString());
				intent.putExtra("followCount", fragment.followCount);
				intent.putExtra("fansCount", fragment.fansCount);
				fragment.startActivity(intent);
			}
		}
		else if (v == fragment.messageButton) {
			// 消息页面（评论和私信）
			Intent intent = new Intent(fragment.activity, MessageActivity.class);
			// The comment and letter counts are sent as ints, unlike the text counts that the
			// other extras carry.
			intent.putExtra("commentsCount", fragment.commentsCount);
			intent.putExtra("lettersCount", fragment.lettersCount);
			fragment.startActivity(intent);
		}
		else if (v == fragment.startTravelButton)
			fragment.startActivity(new Intent(fragment.activity, TravelCreateActivity.class));
	}
}
