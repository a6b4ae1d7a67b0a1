package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ChatMessageReceiver extends BroadcastReceiver {
    
    final ChatActivity chatActivity;
    
    private ChatMessageReceiver(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    ChatMessageReceiver(ChatActivity chatActivity, byte unused) {
        this(chatActivity);
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        intent.getParcelableExtra("ChatMessageBean");
    }
}
