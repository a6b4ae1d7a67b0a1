/*
 * Owns the XMPP connection and runs the sign-in sequence: connect opens the connection, register
 * sends a registration IQ, XmppPacketListener receives the answer and calls login, and login
 * creates the chat manager that SendMessageTask needs. The name and password read in the
 * constructor are shared by register and login, which both send the MD5 of the password. connect
 * and login block the calling thread, retrying every 30 seconds while a network is connected;
 * ConnectTask wraps connect as a Runnable for the executor.
 */
package com.belbenex.travel.xmpp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.AppUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.SmackException;
import org.jivesoftware.smack.filter.OrFilter;
import org.jivesoftware.smack.filter.PacketIDFilter;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Registration;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;

public final class XmppManager {

    Context context;

    public ExecutorService executor;

    String username;

    private String password;

    ChatManager chatManager;

    public PacketListener packetListener;

    public XMPPTCPConnection connection;

    public Future connectFuture;

    /**
     * Declared float so SendMessageTask's width and height ratios keep their fractions instead of
     * truncating.
     */
    final float MAX_IMAGE_WIDTH = 320;
    final float MAX_IMAGE_HEIGHT = 480;

    public XmppManager(Context context) {
        this.context = context;
        executor = Executors.newCachedThreadPool();
        packetListener = new XmppPacketListener(this);

        DbAccess access = new DbAccess(this.context);
        // Takes the first user whose active column is '1'; with no such row, username and password
        // stay null.
        UserBean user = (UserBean) access.queryFirst(TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "=" + "'1'", null);
        access.database.close();
        if (user != null) {
            this.username = user.u_name;
            this.password = user.u_password;
        }
    }

    private void register() {
        Log.i("00000", "XmppManager.register...");

        Registration registration = new Registration();
        registration.setType(IQ.Type.SET);
        Map<String, String> map = new HashMap<String, String>();
        map.put("username", this.username);
        map.put("password", AppUtils.md5(this.password));
        map.put("device", this.username);
        map.put("name", this.username);
        registration.setAttributes(map);
        // Added before sending so the answer cannot be missed; the filter also passes chat
        // messages and notification IQs, making this one listener the handler for all incoming
        // traffic.
        connection.addPacketListener(packetListener, new OrFilter(
                new PacketTypeFilter(Registration.class),
                new PacketIDFilter(registration), // the server's answer may be an empty result/error IQ
                new PacketTypeFilter(Message.class),
                new PacketTypeFilter(NotificationIQ.class)));
        // A failed send is only printed, so login does not start until connect runs again.
        try {
            connection.sendPacket(registration);
        } catch (SmackException.NotConnectedException e) {
            e.printStackTrace();
        }

    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    final void connect() {
        Log.d("00000", "XmppManager.connect...");

        // A live connection is reused, and only registration is repeated.
        if (connection != null && connection.isConnected()) {

            Log.i("00000", "XMPP connected already");
            register();
            return;
        }
        ConnectionConfiguration connConfig =
                new ConnectionConfiguration(XmppConfig.SERVER_HOST, XmppConfig.SERVER_PORT);
        // TLS is required, so a server that cannot secure the stream makes connect fail and enter
        // the retry path.
        connConfig.setSecurityMode(ConnectionConfiguration.SecurityMode.required);
        connection = new XMPPTCPConnection(connConfig);

        try {
            // Registered before connecting so that notification IQs on the new connection are
            // parsed into NotificationIQ.
            ProviderManager.addIQProvider("notification", "androidpn:iq:notification",
                    new NotificationIQProvider());
            connection.connect();

            Log.i("00000", "XMPP connected successfully");
            register();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("00000", "XMPP connection failed", e);
            // Retries only while a network is connected, recursing after 30 seconds on the same
            // thread; with no network it stops until connect is called again.
            if (isNetworkAvailable()) {
                try {
                    Thread.sleep(30000);
                    connect();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    final void login() {
        Log.i("00000", "XmppManager.login...");
        try {
            // Uses the MD5 of the password, the same value register sent, with the resource name
            // AndroidpnClient.
            connection.login(username, AppUtils.md5(password), "AndroidpnClient");
            // Set only after a successful login; until then SendMessageTask skips sending.
            chatManager = ChatManager.getInstanceFor(connection);
            Log.d("00000", "Logged in successfully");
        } catch (Exception e) {
            String message = e.getMessage();

            Log.e("00000", "login... xmpp error");
            Log.e("00000", "login... xmpp failed,caused by: " + message);
            // Same 30-second recursive retry as connect, ending when no network is connected or
            // the sleep is interrupted.
            if (isNetworkAvailable()) {
                try {
                    Thread.sleep(30000);
                    login();
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

}
