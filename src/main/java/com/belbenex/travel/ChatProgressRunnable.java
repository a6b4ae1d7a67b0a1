/*
 * Copies the value in progress onto ChatActivity's mic progress bar; callers set the field before
 * each run.
 */
package com.belbenex.travel;

final class ChatProgressRunnable implements Runnable {
    
    final ChatActivity activity;
    
    int progress;
    
    ChatProgressRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.micProgress.setProgress(progress);
    }
}
