/*
 * Builds the user profile page. onCreateView finds the views and seeds the counts from the user
 * object, using "0" for null fields. It then labels the buttons, wires one shared click listener
 * and selects the diaries tab by a simulated click. It also registers two receivers that lower the
 * diary and travel counts. Whenever the fragment resumes or its hidden state changes while it is
 * visible, loadUser reloads the avatar and starts LoadUserInfoTask to refresh the counts. The
 * receivers are registered on the host activity and removed in onDestroy.
 */
package com.belbenex.travel;

import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.view.UserScrollView;

public final class UserFragment extends BaseFragment {
	private ImageView avatarView = null;

	ImageButton writeButton, settingsButton;
	Button alterButton, startTravelButton, diariesButton, travelsButton,
			friendsButton, messageButton;
	TextView titleView;
	View indicatorView;

	/**
	 * 0 selects the diaries tab and 1 the travels tab. LoadUserInfoTask reads it to restyle the
	 * same tab after a refresh.
	 */
	int tabIndex = 0;
	/**
	 * Counts are kept as text for the labels. followCount and fansCount must stay numeric, because
	 * they are summed with Integer.valueOf.
	 */
	String fansCount, followCount, diaryCount, travelCount, friendCount,
			messageCount;
	int commentsCount = 0, lettersCount = 0;
	private DiaryCountReceiver diaryReceiver;
	private TravelCountReceiver travelReceiver;
	private UserScrollView scrollView;
	private View.OnClickListener clickListener = new UserClickListener(this);

	/**
	 * Set in onSaveInstanceState and cleared by loadUser. While it is true, tab clicks and
	 * refreshes do not switch child fragments.
	 */
	boolean stateSaved = false;

	UserDiaryFragment diaryFragment;
	UserTravelFragment travelFragment;

	private void loadUser() {
		// 更新用户头像
		if (isVisible()) {
			// Cleared because the fragment is visible again, so child fragments may be switched
			// once more.
			stateSaved = false;
			// 清除内存缓存，重新加载头像
			imageLoader.memoryCache.evictAll();
			imageLoader.display(avatarView, new ImageOptions(240.0F, avatarUrl),
					null);
			// 在后台更新日记、旅行、好友、消息的数量
			new LoadUserInfoTask(this).execute();
		}
	}

	/**
	 * Puts the value in bold black above the name. For example, ("旅行", "3") gives a bold 3 with 旅行
	 * on the next line. The value goes into the HTML unescaped.
	 */
	static Spanned buildLabel(String name, String value) {
		return Html.fromHtml("<font color=#000000><b>" + value + "</b></font><br>" + name);
	}

	/**
	 * Stores both counts and, once the button exists, shows their sum. For example, 2 comments and
	 * 5 letters show 7. messageCount is left unchanged.
	 */
	public final void setMessageCounts(int countComments, int countLetters) {
		this.commentsCount = countComments;
		this.lettersCount = countLetters;
		if (messageButton != null)
			messageButton.setText(buildLabel("消息", (countComments + countLetters) + ""));
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.user, null);
		scrollView = (UserScrollView) view.findViewById(R.id.usv);
		titleView = (TextView) view.findViewById(R.id.tv_title);
		// writeButton is the view with id ib_back and settingsButton the one with id ib_index.
		// Their icons are replaced further down.
		writeButton = (ImageButton) view.findViewById(R.id.ib_back);
		settingsButton = (ImageButton) view.findViewById(R.id.ib_index);
		avatarView = (ImageView) view.findViewById(R.id.avatar);
		alterButton = (Button) view.findViewById(R.id.bt_alter);
		startTravelButton = (Button) view.findViewById(R.id.bt_start_travel);
		messageButton = (Button) view.findViewById(R.id.bt_message);
		diariesButton = (Button) view.findViewById(R.id.bt_diaries);
		travelsButton = (Button) view.findViewById(R.id.bt_travels);
		friendsButton = (Button) view.findViewById(R.id.bt_friends);
		indicatorView = view.findViewById(R.id.v0);

		titleView.setText(userName);
		// Null fields fall back to "0", so the sum below always gets numeric text for those
		// fields.
		diaryCount = (user.u_diary_count == null ? "0" : user.u_diary_count);
		travelCount = (user.u_travel_count == null ? "0" : user.u_travel_count);
		followCount = (user.u_attention_count == null ? "0" : user.u_attention_count);
		fansCount = (user.u_fans_count == null ? "0" : user.u_fans_count);
		messageCount = "0";
		
		diariesButton.setText(buildLabel("笔记", diaryCount));
		travelsButton.setText(buildLabel("旅行", travelCount));
		// For example, follow "4" and fans "6" give friendCount "10".
		friendCount = "" + (Integer.valueOf(followCount) + Integer.valueOf(fansCount));
		friendsButton.setText(buildLabel("好友", friendCount));
		// Reuses the current counts, which are 0 and 0 on a new fragment, so the message label
		// shows their sum.
		setMessageCounts(commentsCount, lettersCount);

		// 设置点击事件监听器
		writeButton.setOnClickListener(clickListener);
		settingsButton.setOnClickListener(clickListener);
		alterButton.setOnClickListener(clickListener);
		startTravelButton.setOnClickListener(clickListener);
		diariesButton.setOnClickListener(clickListener);
		travelsButton.setOnClickListener(clickListener);
		friendsButton.setOnClickListener(clickListener);
		messageButton.setOnClickListener(clickListener);

		settingsButton.setImageResource(R.drawable.src_settings);
		writeButton.setImageResource(R.drawable.src_write);
		startTravelButton.setVisibility(View.VISIBLE);
		messageButton.setVisibility(View.VISIBLE);

		// New child fragments are made on each onCreateView, and both are given the page's scroll
		// view.
		diaryFragment = new UserDiaryFragment();
		travelFragment = new UserTravelFragment();
		diaryFragment.userScrollView = scrollView;
		travelFragment.scrollView = scrollView;
		// The simulated click relies on both child fragments existing already. It sets tabIndex 0,
		// styles the tabs and shows the diary child.
		clickListener.onClick(diariesButton); // 模拟点击“笔记”按钮

		// 注册广播接收器，接收笔记数和旅行数减少的广播
		diaryReceiver = new DiaryCountReceiver(this);
		travelReceiver = new TravelCountReceiver(this);
		// The receivers are registered on the host activity, so they stay active until onDestroy.
		// They write to diariesButton and travelsButton directly.
		activity.registerReceiver(diaryReceiver, new IntentFilter(IntentActions.updateDiaryCount));
		activity.registerReceiver(travelReceiver, new IntentFilter(IntentActions.updateTravelCount));

		return view;
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
		activity.unregisterReceiver(diaryReceiver);
		activity.unregisterReceiver(travelReceiver);
	}

	@Override
	public final void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// loadUser checks isVisible itself, so becoming hidden reloads nothing.
		loadUser();
	}

	@Override
	public final void onResume() {
		super.onResume();
		loadUser();
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		stateSaved = true;
	}
}
