package com.belbenex.travel;

import android.os.Bundle;
import android.view.View;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the user's counts from the server in the background. It writes them into the fragment
 * and the local user table, then refreshes the buttons on the UI thread.
 */
final class LoadUserInfoTask extends BackgroundTask {

	LoadUserInfoTask(UserFragment userFragment) {
		fragment = userFragment;
	}

	private final UserFragment fragment;

	/**
	 * Always returns null. If the response is null or is not valid JSON, the fragment keeps its
	 * previous counts. A non-numeric follow, fans, comments or letters count is dropped with the
	 * counts read after it, and the local user table is then left as it was.
	 */
	private Void loadUserInfo() {
		// 向服务器请求用户信息
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("method_name", "member");
		parameters.put("uid", fragment.userId);
		ApiClient apiClient = new ApiClient(fragment.activity.getApplicationContext());
		String result = apiClient.postForm(parameters, null);

		if (result != null) {
			try {
				JSONObject jsonObject = new JSONObject(result);
				// Missing keys become "0". The server names differ from the fields: tripCount maps
				// to travelCount, personCount to followCount. onPostExecute adds up the follow and
				// fans counts, so they are taken only as numbers.
				fragment.diaryCount = jsonObject.optString("diaryCount", "0");
				fragment.travelCount = jsonObject.optString("tripCount", "0");
				fragment.followCount = Integer.valueOf(jsonObject.optString("personCount", "0")) + "";
				fragment.fansCount = Integer.valueOf(jsonObject.optString("fansCount", "0")) + "";
				String comments = jsonObject.optString("comments", "0");
				String letters = jsonObject.optString("letters", "0");
				// Integer.valueOf throws NumberFormatException for non-numeric text, which is
				// caught below like bad JSON.
				fragment.commentsCount = Integer.valueOf(comments);
				fragment.lettersCount = Integer.valueOf(letters);
				// e.g. 2 comments and 5 letters give "7".
				fragment.messageCount = (fragment.commentsCount + fragment.lettersCount) + ""; // int->String
				// "未知", whether it is the default or sent by the server, is stored as an empty
				// city.
				String city = jsonObject.optString("address", "未知");
				if (city.equals("未知"))
					city = "";
				// 更新本地数据库中的用户信息
				DbAccess dbAccess = new DbAccess(fragment.activity);
				// The column names and values are paired by position, so both arrays must keep the
				// same order.
				dbAccess.update(TableNames.TABLE_USER,
						new String[] { DbColumns.USER_CITY, DbColumns.USER_DIARY_COUNT, DbColumns.USER_TRAVEL_COUNT,
								DbColumns.USER_ATTENTION_COUNT, DbColumns.USER_FANS_COUNT },
						new String[] { city, fragment.diaryCount, fragment.travelCount, fragment.followCount,
								fragment.fansCount },
						DbColumns.USER_ID + "='" + fragment.user.u_id + "'");
				dbAccess.database.close();
			}
			catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return loadUserInfo();
	}

	@Override
	protected final void onPostExecute(Object result) {
		// Skipped once the fragment is detached, since getResources and its views need an attached
		// fragment.
		if (fragment.isAdded()) {
			// Applies the styling of the current tab again so the refreshed counts appear in the
			// right form.
			if (fragment.tabIndex == 0) {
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
				if (!fragment.stateSaved) {
					fragment.switchFragment(fragment.diaryFragment, fragment.travelFragment);
				}
			}
			if (fragment.tabIndex == 1) {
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
			// Recomputed from the refreshed follow and fans counts, e.g. 3 + 4 gives "7".
			fragment.friendCount = "" + (Integer.valueOf(fragment.followCount) + Integer.valueOf(fragment.fansCount));
			fragment.friendsButton.setText(UserFragment.buildLabel("好友", fragment.friendCount));
			fragment.messageButton.setText(UserFragment.buildLabel("消息", fragment.messageCount));
		}
	}
}
