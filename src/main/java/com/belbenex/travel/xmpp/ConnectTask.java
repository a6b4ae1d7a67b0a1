/*
 * Runnable that runs the blocking XmppManager.connect, retry sleeps included, on the thread that
 * executes it.
 */
package com.belbenex.travel.xmpp;

public final class ConnectTask implements Runnable {

    final XmppManager xmppManager;

    public ConnectTask(XmppManager xmppManager) {
        this.xmppManager = xmppManager;
    }

    public final void run() {
        xmppManager.connect();
    }
}
