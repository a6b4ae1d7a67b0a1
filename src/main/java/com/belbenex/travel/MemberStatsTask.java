/*
 * Fetches the member's statistics in the background with the member method and saves the city and
 * counts on the user's row. It then gives the comment and letter counts to the index activity's
 * fragments. The counts are fields because doInBackground sets them and onPostExecute reads them.
 * They stay 0 when the request fails.
 */
package com.belbenex.travel;

import android.database.DatabaseUtils;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

final class MemberStatsTask extends BackgroundTask {

	MemberStatsTask(IndexActivity activity) {
		this.activity = activity;
	}
	
	final IndexActivity activity;
	private int commentCount = 0;
	private int letterCount = 0;

	@Override
	protected final Object doInBackground(Object... params) {
		return loadMemberStats();
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.activity.notifyFragments(this.commentCount, this.letterCount);
	}

	/**
	 * 加载会员统计信息
	 */
	private Void loadMemberStats() {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("method_name", "member");
		params.put("uid", this.activity.userId);
		ApiClient ac = new ApiClient(this.activity.getApplicationContext());
		String strJson = ac.postForm(params, null);
		if (strJson != null) {
			try {
				JSONObject json = new JSONObject(strJson);
				// Missing keys default to "0", so absent counts are stored as zero.
				String memberDiaryCount = json.optString("diaryCount", "0");
				String memberTripCount = json.optString("tripCount", "0");
				String memberPersonCount = json.optString("personCount", "0");
				String memberFansCount = json.optString("fansCount", "0");
				String strCommentCount = json.optString("comments", "0");
				String strLetterCount = json.optString("letters", "0");
				// A non-numeric value throws NumberFormatException, handled like a bad answer.
				this.commentCount = Integer.valueOf(strCommentCount);
				this.letterCount = Integer.valueOf(strLetterCount);
				// An absent address and the unknown-address text are both stored as an empty
				// string.
				String memberAddreaa = json.optString("address", "未知");
				if (memberAddreaa.equals("未知"))
					memberAddreaa = "";
				DbAccess da = new DbAccess(this.activity.getApplicationContext());
				da.update(TableNames.TABLE_USER,
						new String[] { DbColumns.USER_CITY,
								DbColumns.USER_DIARY_COUNT,
								DbColumns.USER_TRAVEL_COUNT,
								DbColumns.USER_ATTENTION_COUNT,
								DbColumns.USER_FANS_COUNT },
						new String[] { memberAddreaa, memberDiaryCount,
								memberTripCount, memberPersonCount,
								memberFansCount }, DbColumns.USER_ID + "="
								+ DatabaseUtils.sqlEscapeString(String.valueOf(this.activity.user.u_id)));
				da.database.close();
			} catch (JSONException | NumberFormatException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
