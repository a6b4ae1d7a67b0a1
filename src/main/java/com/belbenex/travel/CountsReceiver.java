/*
 * Passes the comment and letter counts carried by an updateMessageCount broadcast on to the index
 * activity's fragments. Broadcasts with any other action are ignored.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.receiver.IntentActions;

final class CountsReceiver extends BroadcastReceiver {

	CountsReceiver(IndexActivity activity) {
		this.activity = activity;
	}
	
	final IndexActivity activity;

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(IntentActions.updateMessageCount)) {
			// A missing extra is read as 0, so a broadcast without counts passes 0 for both.
			int commentCount = intent.getIntExtra("commentsCount", 0);
			int letterCount = intent.getIntExtra("lettersCount", 0);
			this.activity.notifyFragments(commentCount, letterCount);
		}
	}
}
