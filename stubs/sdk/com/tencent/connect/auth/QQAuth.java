// Stand-in for the QQ open SDK (open_sdk 2.x) QQAuth: keeps the session Tencent.login opened.
package com.tencent.connect.auth;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class QQAuth {

    /** Open sessions by app id: access token and openid. */
    private static final Map<String, String[]> SESSIONS = new HashMap<String, String[]>();

    private final String appId;

    private QQAuth(String appId) {
        this.appId = appId;
    }

    public static QQAuth createInstance(String appId, Context context) {
        return new QQAuth(appId);
    }

    public String getAppId() {
        return appId;
    }

    public void setSession(String accessToken, String openId) {
        SESSIONS.put(appId, new String[] {accessToken, openId});
    }

    public boolean isSessionValid() {
        return SESSIONS.containsKey(appId);
    }

    public void logout(Context context) {
        SESSIONS.remove(appId);
    }
}
