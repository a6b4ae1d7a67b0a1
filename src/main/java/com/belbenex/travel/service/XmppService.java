/*
 * Keeps a background XMPP connection for the active user. onStartCommand checks the network and
 * the user table, then creates one XmppManager lazily and submits a ConnectTask unless a session
 * is already authenticated or a connect is still running; otherwise the service stops itself.
 * MessageReceiver, registered in onCreate, hands outgoing messages to that manager. onDestroy
 * disconnects, cancels the pending connect, shuts down the executor and unregisters the receiver.
 */
package com.belbenex.travel.service;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.util.Log;

import com.belbenex.travel.app.App;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.xmpp.ConnectTask;
import com.belbenex.travel.xmpp.XmppManager;

import org.jivesoftware.smack.SmackException;

public class XmppService extends Service {
    XmppManager xmppManager;
    private MessageReceiver messageReceiver;

    /**
     * Uses the application context, so receivers can call it, and repeated calls are absorbed by
     * the checks in onStartCommand.
     */
    public static void startOnBoot() {
        // onStartCommand stops the service again when no user is active or there is no network.
        App.app.startService(new Intent(App.app, XmppService.class));
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d("00000", "NotificationListenerService.onBind...");
        return null;
    }

    @Override
    public void onCreate() {
        Log.d("00000", "NotificationListenerService.onCreate...");
        super.onCreate();

        messageReceiver = new MessageReceiver(this);
        registerReceiver(messageReceiver, new IntentFilter(IntentActions.xmppSendMessage));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("00000", "NotificationListenerService.onDestroy...");
        // The listener is removed before disconnecting so it gets no packets during shutdown, and
        // the connect future is cancelled with interruption before the executor stops taking
        // tasks.
        if (xmppManager != null) {
            XmppManager manager = xmppManager;
            Log.d("00000", "XmppManager.stop()...");
            if (manager.connection != null) {
                manager.connection.removePacketListener(manager.packetListener);
                try {
                    manager.connection.disconnect();
                } catch (SmackException.NotConnectedException e) {
                    e.printStackTrace();
                }
            }
            if (manager.connectFuture != null) {
                manager.connectFuture.cancel(true);
                manager.connectFuture = null;
            }
            if (manager.executor != null) {
                manager.executor.shutdown();
            }
            // Cleared so that MessageReceiver, if still called, drops messages instead of using a
            // shut executor.
            xmppManager = null;
        }
        if (messageReceiver != null) {
            unregisterReceiver(messageReceiver);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("00000", "NotificationListenerService.onStartCommand...");

        // 启动xmmpp服务
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        boolean isNetworkOK = networkInfo != null && networkInfo.isConnected();

        // 登录后台自动连接服务器获取消息
        if (isNetworkOK) {
            DbAccess dbAccess = new DbAccess(this);
            // Only the row flagged USER_ACTIVE='1' counts; with none, the code falls through to
            // stopSelf.
            UserBean user = (UserBean) dbAccess.queryFirst(TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "='1'", null);
            dbAccess.database.close();
            if (user != null) {
                if (xmppManager == null) {
                    xmppManager = new XmppManager(this);
                }
                XmppManager manager = xmppManager;
                Log.d("00000", "XmppManager.start()...");
                // && binds tighter than ||, so this returns early when the connection is
                // authenticated or when an earlier connect future has not finished, which avoids a
                // second parallel connect.
                if (manager.connection != null && manager.connection.isAuthenticated()
                        || manager.connectFuture != null && !manager.connectFuture.isDone()) {
                    return START_STICKY;
                }
                // 启动连接服务器任务
                manager.connectFuture = manager.executor.submit(new ConnectTask(manager));
                // START_STICKY lets the system recreate the service after the process is killed.
                // onStartCommand then runs again and repeats these checks, since the intent is not
                // read.
                return START_STICKY;
            }
        }
        stopSelf();
        return START_STICKY;
    }
}
