/*
 * Gives each fragment the host activity, the shared ImageLoader, its own EmojiManager and copies
 * of the active user's fields. onAttach must run before onCreate, because the user refresh reads
 * the host through the activity field. switchFragment applies the show, add and hide for child
 * fragments in a single transaction.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.util.EmojiManager;
import com.belbenex.travel.util.ImageLoader;
import com.belbenex.travel.view.ToastUtils;

/**
 * Base for the fragments. Like BaseActivity it reloads the active user into public fields on
 * create, on every resume and on every show/hide, before the subclass's own loadUser runs.
 */
public class BaseFragment extends Fragment {

	public BaseActivity activity;
	public ImageLoader imageLoader;
	public EmojiManager emojiManager;
	public UserBean user;

	public String userName, userId, avatarUrl;

	public static String buildAvatarUrl(String uid) {
		return BaseActivity.buildAvatarUrl(uid);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host must be a BaseActivity; any other activity fails this cast.
		this.activity = (BaseActivity) activity;
		imageLoader = ImageLoader.getInstance();
		// A new EmojiManager per fragment, whose animations onDestroy releases.
		emojiManager = new EmojiManager(activity.getApplicationContext());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		refreshUser();
	}

	@Override
	public void onResume() {
		super.onResume();
		refreshUser();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Runs on both hide and show, so the copied fields are also refreshed when the fragment is
		// being hidden.
		refreshUser();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		emojiManager.releaseAnimations();
	}

	// The host activity reloads the active user and the fields are copied from it; userId is null
	// when no account is active.
	private void refreshUser() {
		BaseActivity.refreshUser(activity);
		user = activity.user;
		userName = activity.userName;
		userId = activity.userId;
		avatarUrl = activity.avatarUrl;
	}

	public final void showToast(String text) {
		// The toast stays for 1500 ms.
		ToastUtils.show(activity, text, 1500L);
	}

	/**
	 * Same as BaseActivity.switchFragment, with this fragment's child fragments in its own
	 * R.id.rl_content.
	 */
	public final void switchFragment(Fragment fragmentToShow, Fragment fragmentToHide) {
		FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
		// An already-added fragment is only shown, because adding the same instance a second time
		// would throw.
		if (fragmentToShow.isAdded()) {
			transaction.show(fragmentToShow);
		} else {
			transaction.add(R.id.rl_content, fragmentToShow);
		}
		// The hide is skipped when there is nothing to hide, when it was never added, or when it
		// is the fragment just shown, which would otherwise be hidden at once.
		if (fragmentToHide != null && fragmentToHide.isAdded() && fragmentToShow != fragmentToHide) {
			transaction.hide(fragmentToHide);
		}
		// When the host is finishing, the transaction is built but never committed.
		if (!activity.isFinishing()) {
			transaction.commit();
		}
	}
}
