// Stand-in for the Tencent Weibo OAuth2 SDK's authorize screen: answers at once with resultCode 2 and the filled-in "oauth"
// for this run's account (per client id); with -Dsdk.signin=cancel or =error it closes with RESULT_CANCELED.
package com.tencent.weibo.webview;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.tencent.weibo.oauthv2.OAuthV2;

public class OAuthV2AuthorizeWebView extends Activity {

    public static final int RESULT_CODE = 2;

    /** This run's Tencent Weibo account on the device. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        OAuthV2 oAuth = (OAuthV2) getIntent().getSerializableExtra("oauth");
        if (System.getProperty("sdk.signin", "").matches("cancel|error")) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The account stands for this app's user on the device; the token is fresh on each sign-in.
        String name = "tw" + Integer.toHexString((oAuth.getClientId() + "|" + RUN + "|" + oAuth.getRedirectUri()).hashCode());
        String token = Integer.toHexString((name + "|token").hashCode()) + Long.toString(System.currentTimeMillis(), 36);
        oAuth.setMsg("access_token=" + token + "&expires_in=604800&refresh_token=r" + token
                + "&openid=" + Integer.toHexString(name.hashCode()) + "&name=" + Uri.encode(name)
                + "&nick=" + Uri.encode("腾讯微博" + name));
        Intent data = new Intent();
        data.putExtra("oauth", oAuth);
        setResult(RESULT_CODE, data);
        finish();
    }
}
