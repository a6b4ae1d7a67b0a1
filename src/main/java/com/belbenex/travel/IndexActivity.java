/*
 * Hosts the main screen: tab buttons switch fragments in a content frame, with the travel list
 * shown first, and four buttons fan out around a home button as a menu. On first launch it writes
 * starting preferences, shows the guide pager and runs an init task. A receiver passes unread
 * counts to all three fragments through notifyFragments. Back sends the app to the home screen
 * instead of closing it. The flag it sets makes onResume rerun refreshUser, which starts user sync
 * tasks and a periodic update check.
 */
package com.belbenex.travel;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belbenex.travel.app.App;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.util.AnimUtils;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.view.Callback;
import com.belbenex.travel.view.GuideView;
import com.belbenex.travel.view.MyFrameLayout;

import java.util.UUID;

public class IndexActivity extends BaseActivity {
	// 各fragment切换
	Fragment currentFragment;
	View contentView;
	DiaryListFragment diaryListFragment;
	TravelListFragment travelListFragment;
	UserFragment personalFragment;

	private boolean sentToBackground = false;
	private CountsReceiver countsReceiver;
	private View.OnClickListener tabClickListener = new IndexTabClickListener(
			this);
	private Callback interceptListener = new MenuDismissListener(this);

	Button recordButton;
	Button travelButton;
	Button liveButton;
	Button personalButton;
	Button homeButton;
	/**
	 * The fan-out radius in pixels is 108 scaled by screen density, so 216 at density 2.
	 */
	float buttonRadius = 108 * App.density;

	@Override
	public void onBackPressed() {
		sentToBackground = true;
		Intent home = new Intent(Intent.ACTION_MAIN, null);
		home.addCategory(Intent.CATEGORY_HOME);
		home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(home);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.index);

		// A missing key counts as first launch, and this block sets it to false so it runs only
		// once.
		if (Constants.prefs.getBoolean(Constants.prefFirstOpen, true)) {
			SharedPreferences.Editor editor = Constants.prefs.edit();
			editor.putBoolean(Constants.prefFirstOpen, false);
			editor.putBoolean(Constants.prefRemindOfCreateTravel, true);
			editor.putBoolean(Constants.prefRemindUploadAvatar, false);
			// A random UUID with its hyphens removed, leaving 32 hex characters.
			editor.putString(Constants.prefFirstUuid, UUID.randomUUID()
					.toString().replace("-", ""));
			editor.commit();

			GuideView view = (GuideView) findViewById(R.id.vp_guide);
			view.setVisibility(View.VISIBLE);
			view.setPagerResources(new Integer[] { R.drawable.guide0,
					R.drawable.guide1, R.drawable.guide2 });
			new InitAppTask(this).execute();

		}
		MyFrameLayout fl = (MyFrameLayout) findViewById(R.id.fl_content);
		fl.setOnInterceptTouchEventListener(interceptListener);

		recordButton = (Button) findViewById(R.id.bt_jilu);
		travelButton = (Button) findViewById(R.id.bt_lvxing);
		liveButton = (Button) findViewById(R.id.bt_zhibo);
		personalButton = (Button) findViewById(R.id.bt_geren);
		homeButton = (Button) findViewById(R.id.bt_main);

		recordButton.setOnClickListener(tabClickListener);
		travelButton.setOnClickListener(tabClickListener);
		liveButton.setOnClickListener(tabClickListener);
		personalButton.setOnClickListener(tabClickListener);
		homeButton.setOnClickListener(tabClickListener);

		// 初始化各个页面
		diaryListFragment = new DiaryListFragment();
		travelListFragment = new TravelListFragment();
		personalFragment = new UserFragment();

		// 注册receiver，监听未读消息数目
		countsReceiver = new CountsReceiver(this);
		registerReceiver(countsReceiver, new IntentFilter(
				IntentActions.updateMessageCount));

		// 首先显示旅行
		tabClickListener.onClick(travelButton);

		refreshUser();

	}

	// 展开菜单按钮
	void showMenu() {
		// The buttons fan out on a quarter circle of radius buttonRadius from their resting spot:
		// record straight up, travel at 60 degrees, live at 30 degrees and personal flat to the
		// right. With a radius of 216, travel moves 108 right and about 187 up.
		int left = recordButton.getLeft();
		int top = personalButton.getTop();
		AnimUtils.rotate(homeButton, 0.0F, 30.0F);
		AnimUtils.translate(recordButton, left, left, top, top - buttonRadius,
				250);
		AnimUtils.translate(travelButton, left, left + buttonRadius / 2.0F, top,
				(float) (top - Math.sqrt(3.0) * buttonRadius / 2.0), 250);
		AnimUtils.translate(liveButton, left,
				(float) (left + Math.sqrt(3.0) * buttonRadius / 2.0), top, top
						- buttonRadius / 2.0F, 250);
		AnimUtils.translate(personalButton, left, left + buttonRadius, top, top,
				250);
	}

	// 收起菜单按钮
	void hideMenu() {
		// Uses the same positions as showMenu in reverse, so each button returns from where
		// showMenu left it and the home button turns back from 30 to 0 degrees.
		int left = recordButton.getLeft();
		int top = personalButton.getTop();
		AnimUtils.translate(personalButton, left + buttonRadius, left, top, top,
				250);
		AnimUtils.translate(liveButton,
				(float) (left + Math.sqrt(3.0) * buttonRadius / 2.0), left, top
						- buttonRadius / 2.0F, top, 250);
		AnimUtils.translate(travelButton, left + buttonRadius / 2.0F, left,
				(float) (top - Math.sqrt(3.0) * buttonRadius / 2.0), top, 250);
		AnimUtils.translate(recordButton, left, left, top - buttonRadius, top,
				250);
		AnimUtils.rotate(homeButton, 30.0F, 0.0F);
	}

	private void refreshUser() {
		if (user != null) {
			boolean showCamera = Constants.prefs.getBoolean(
					Constants.prefOpenCameraOnStart, false);
			if (showCamera) {
				Intent i = new Intent(this.getApplicationContext(),
						DiaryPublishActivity.class);
				i.putExtra("open_camera", true);
				startActivity(i);
			}
			new CurrentTravelSyncTask(this).execute();
			new AppStatTask(this).execute();
			new MemberStatsTask(this).execute();
		}

		long lastUpdateTime = Constants.prefs.getLong(
				Constants.prefLastUpdateTime, 0);
		// A stored value of zero means no time has been saved yet; the current time is stored and
		// no check runs.
		if (lastUpdateTime == 0) {
			SharedPreferences.Editor editor = Constants.prefs.edit();
			editor.putLong(Constants.prefLastUpdateTime,
					System.currentTimeMillis());
			editor.commit();
		} else {
			// 3 * 24 * 3600 * 1000 is 259,200,000 ms, which is three days and fits in an int; the
			// update check runs only once more than that has passed since the stored time.
			if (System.currentTimeMillis() - lastUpdateTime > 3 * 24 * 3600 * 1000) {
				AppUpdateChecker app = new AppUpdateChecker();
				app.checkForUpdate(this, false);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(countsReceiver);
	}

	// 更新未读日记评论、信件数目
	void notifyFragments(int comment, int letter) {
		travelListFragment.updateMessageBadge(comment, letter);
		diaryListFragment.setMessageCounts(comment, letter);
		personalFragment.setMessageCounts(comment, letter);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String what = intent.getAction();
		// On the logout action, the badges are cleared, the travel tab is shown, and the personal
		// fragment is detached and replaced by a new instance.
		if (what != null && what.equals("注销")) {
			// 注销
			notifyFragments(0, 0);
			tabClickListener.onClick(travelButton);

			FragmentTransaction fts = getFragmentManager().beginTransaction();
			fts.detach(personalFragment);
			fts.commit();

			personalFragment = new UserFragment();

		}
		// The new intent is stored so that later getIntent calls return it.
		setIntent(intent);
	}

	// 切换到后台后刷新登录用户信息
	@Override
	protected void onResume() {
		super.onResume();
		if (sentToBackground) {
			sentToBackground = false;
			refreshUser();
		}
	}

}
