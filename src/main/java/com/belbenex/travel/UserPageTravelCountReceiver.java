/*
 * Decrements the profile screen's travel count on each travel-count broadcast. It then rewrites
 * the travels tab label as the count, a newline and the caption.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

final class UserPageTravelCountReceiver extends BroadcastReceiver {
    /**
     * The profile screen whose travelCount string and travelsButton label this receiver rewrites.
     */
    final UserActivity activity;

    UserPageTravelCountReceiver(UserActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // Each updateTravelCount broadcast lowers the count by one, so "3" becomes "2".
        // travelCount must be a decimal integer string.
        if (intent.getAction().equals(IntentActions.updateTravelCount)) {
            int i = Integer.valueOf(activity.travelCount).intValue();
            activity.travelCount = "" + (i - 1);
            activity.travelsButton.setText(activity.travelCount + "\n旅行");
        }
    }
}
