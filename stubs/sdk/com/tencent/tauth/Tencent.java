// Stand-in for the QQ open SDK (open_sdk 2.x) Tencent: login answers the listener with a token and an openid
// issued for this run (per app id); with -Dsdk.signin=cancel or =error the person cancels or the sign-in fails.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;

import com.tencent.connect.auth.QQAuth;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    /** This run's QQ account on the device. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    private final QQAuth qqAuth;

    private Tencent(String appId, Context context) {
        qqAuth = QQAuth.createInstance(appId, context);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        String answer = System.getProperty("sdk.signin", "");
        if (answer.equals("cancel")) {
            listener.onCancel();
            return 0;
        } else if (answer.equals("error")) {
            UiError error = new UiError();
            error.errorDetail = "QQ登录失败";
            listener.onError(error);
            return 0;
        }
        // The openid and token are made up here, and the listener is answered before login
        // returns; the SDK opens the QQ client or a web page and answers later through the
        // activity result.
        String openId = Integer.toHexString((qqAuth.getAppId() + "|" + RUN + "|openid").hashCode()).toUpperCase();
        String token = Integer.toHexString((openId + "|" + scope).hashCode()) + Long.toString(System.currentTimeMillis(), 36);
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", token);
            response.put("expires_in", "7776000");
            qqAuth.setSession(token, openId);
            listener.onComplete(response);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return 0;
    }
}
