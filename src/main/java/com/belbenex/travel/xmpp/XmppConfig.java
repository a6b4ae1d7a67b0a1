/*
 * Static XMPP settings; the xmpp.host system property overrides the host, and DOMAIN is appended
 * to user names.
 */
package com.belbenex.travel.xmpp;

/**
 * xmpp服务器配置参数。
 */
public final class XmppConfig {

    public static String TEST_PHONE = "1234567890";

    public static String SERVER_HOST = System.getProperty("xmpp.host", "203.0.113.10");

    public static int SERVER_PORT = 5222;

    public static String DOMAIN = "@localhost.localdomain";

}
