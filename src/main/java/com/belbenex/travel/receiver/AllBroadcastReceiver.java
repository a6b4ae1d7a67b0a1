/*
 * Routes app-wide broadcasts by action. A no-network notice shows a toast, while boot completion
 * and a change of active account both start XmppService, which itself decides whether to connect
 * or stop. Connectivity changes and the service action match a branch but do nothing.
 */
package com.belbenex.travel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belbenex.travel.app.App;
import com.belbenex.travel.service.XmppService;
import com.belbenex.travel.view.ToastUtils;

public class AllBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(IntentActions.noNetwork)) {
            // 无网络
            ToastUtils.show(App.app, "网络连接有误", 1500L);
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            // This is the same entry point as an account change, so after a reboot the stored
            // active user is reconnected without opening the app.
            XmppService.startOnBoot();
        } else if (action.equals(IntentActions.currentAccountChanged)) {
            // the chat service connects as the new active user, or stops when none is
            XmppService.startOnBoot();
        } else if (action.equals(IntentActions.connectivityChange)) {
            // 以下广播不做处理
        } else if (action.equals(IntentActions.xmppService)) {
        }
    }
}
