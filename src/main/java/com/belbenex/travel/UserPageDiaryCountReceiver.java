/*
 * Keeps the profile screen's diary count in step with deletions. Each diary-count broadcast takes
 * one off activity.diaryCount and rewrites the diaries tab label.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

final class UserPageDiaryCountReceiver extends BroadcastReceiver {
    /**
     * The profile screen whose diaryCount string and diariesButton label this receiver changes.
     */
    final UserActivity activity;

    UserPageDiaryCountReceiver(UserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each updateDiaryCount broadcast lowers the count by one, so "5" becomes "4". The label
        // is rebuilt as the count, a newline and the caption.
        if (intent.getAction().equals(IntentActions.updateDiaryCount)) {
            // diaryCount must be a decimal integer string here.
            int i = Integer.valueOf(activity.diaryCount).intValue();
            // Stored back as text, matching how the activity holds every count as a string.
            activity.diaryCount = "" + (i - 1);
            activity.diariesButton.setText(activity.diaryCount + "\n笔记");
        }
    }
}
