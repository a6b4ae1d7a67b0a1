/*
 * Forwards outgoing chat messages from a broadcast to XmppService's XMPP manager. Each
 * ChatMessageBean in the intent's "list" extra becomes a SendMessageTask on the manager's
 * executor, so sending runs off the main thread.
 */
package com.belbenex.travel.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.bean.ChatMessageBean;
import com.belbenex.travel.xmpp.SendMessageTask;

import java.util.ArrayList;

final class MessageReceiver extends BroadcastReceiver {
    final XmppService service;

    MessageReceiver(XmppService service) {
        this.service = service;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // 发送I/M
        if (service.xmppManager != null) {
            ArrayList<ChatMessageBean> list = intent.getParcelableArrayListExtra("list");
            for (int i = 0; i < list.size(); i++) {
                service.xmppManager.executor.execute(new SendMessageTask(service.xmppManager, list.get(i)));
            }
        }
    }
}
