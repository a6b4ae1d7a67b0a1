/*
 * Counts, off the UI thread, the rows in the unpublished-diary table whose flag column is '0'.
 * When the task finishes, it shows that count in the settings screen's cache-diary view.
 */
package com.belbenex.travel;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.BackgroundTask;

import java.util.ArrayList;

final class CacheDiaryCountTask extends BackgroundTask {
	final SettingsActivity activity;
	/**
	 * Written in doInBackground and read in onPostExecute; it stays 0 when the query returns null.
	 */
	int cacheCount = 0;

	CacheDiaryCountTask(final SettingsActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		final DbAccess dbAccess = new DbAccess(activity.getApplicationContext());
		final ArrayList list = dbAccess.queryList(TableNames.TABLE_NO_PUBLISHED_DIARY, DbColumns.DIARY_FLAG + "='0'", null);
		if (list != null)
			cacheCount = list.size();
		// Closes the database held by this DbAccess once the count has been taken.
		dbAccess.database.close();
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		activity.cacheDiaryCountView.setText(String.valueOf(cacheCount));
	}
}
