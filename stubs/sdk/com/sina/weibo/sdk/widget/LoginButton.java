// Stand-in for the Sina Weibo SDK v2.x LoginButton: a click answers the listener with a token and a uid issued for this
// run (per app key); with -Dsdk.signin=cancel or =error the person cancels or the sign-in fails.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class LoginButton extends Button implements View.OnClickListener {

    /** This run's Weibo account on the device. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    private WeiboAuth.AuthInfo authInfo;
    private WeiboAuthListener listener;

    public LoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setWeiboAuthInfo(WeiboAuth.AuthInfo authInfo, WeiboAuthListener listener) {
        this.authInfo = authInfo;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (authInfo == null || listener == null) return;
        // The web-dialog sign-in: the answer goes straight to the listener.
        String answer = System.getProperty("sdk.signin", "");
        if (answer.equals("cancel")) {
            listener.onCancel();
            return;
        } else if (answer.equals("error")) {
            listener.onWeiboException(new WeiboException("auth failed"));
            return;
        }
        // The uid and access token are made up here from the app key, this run and the redirect
        // URL, with no request sent anywhere; in the SDK they come back from Weibo's servers after
        // the person signs in.
        String uid = String.valueOf((authInfo.getAppKey() + "|" + RUN + "|" + authInfo.getRedirectUrl()).hashCode() & 0x7fffffffL);
        Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", "2.00" + Integer.toHexString((uid + "|" + authInfo.getScope()).hashCode())
                + Long.toString(System.currentTimeMillis(), 36));
        values.putString("expires_in", "157679999");
        listener.onComplete(values);
    }

    /** Only the Weibo client's SSO flow (not stood in) answers through activity results. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
