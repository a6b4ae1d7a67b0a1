package com.belbenex.travel;

final class ChatProgressRunnable implements Runnable {
    
    final ChatActivity activity;
    
    int progress;
    
    private ChatProgressRunnable(ChatActivity activity) {
        this.activity = activity;
    }

    ChatProgressRunnable(ChatActivity activity, byte unused) {
        this(activity);
    }

    @Override
    public final void run() {
        activity.micProgress.setProgress(progress);
    }
}
