/*
 * Feeds broadcasts into an open ChatActivity. The send-delivered action marks delivery. Any other
 * action is treated as an incoming message and added as a row.
 */
package com.belbenex.travel;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.bean.ChatMessageBean;
import com.belbenex.travel.receiver.IntentActions;

final class ChatMessageReceiver extends BroadcastReceiver {
    
    final ChatActivity chatActivity;
    
    ChatMessageReceiver(ChatActivity chatActivity) {
        this.chatActivity = chatActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if (IntentActions.xmppSendDelivered.equals(intent.getAction())) {
            chatActivity.markDelivered();
            return;
        }
        // Every other broadcast must carry a ChatMessageBean under this key, or bean is null and
        // the next line throws.
        ChatMessageBean bean = intent.getParcelableExtra("ChatMessageBean");
        chatActivity.addRow("", bean.chatName, "", bean.messageContet, "0");
    }
}
