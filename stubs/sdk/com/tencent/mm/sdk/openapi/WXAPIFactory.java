// Stand-in for the WeChat SDK (libammsdk) factory: sendReq answers at once by starting the app's .wxapi.WXEntryActivity, as WeChat does.
// A sign-in's one-time code is "<openid>.<one-time part>", the openid issued for this run (per app id): the backend
// stand-in reads the openid from it as WeChat's oauth2/access_token would. With -Dsdk.signin=cancel or =error the person
// cancels (errCode -2) or denies (-4) the sign-in.
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {

    /** This run's WeChat account on the device. */
    private static final String RUN = Long.toString(System.currentTimeMillis(), 36);

    private WXAPIFactory() {
    }

    /**
     * checkSignature is ignored here; in the SDK it decides whether the installed WeChat client's
     * signature is checked.
     */
    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private String registered = appId;

            @Override
            public boolean registerApp(String id) {
                // Only the id is kept, and the answer is always true; the SDK registers the app
                // with the installed WeChat client.
                registered = id;
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                BaseResp resp;
                String answer = System.getProperty("sdk.signin", "");
                if (req instanceof SendAuth.Req) {
                    SendAuth.Req auth = (SendAuth.Req) req;
                    SendAuth.Resp authResp = new SendAuth.Resp();
                    // A one-time code for this run's account.
                    authResp.code = Integer.toHexString((registered + "|" + RUN).hashCode()) + "."
                            + Integer.toHexString((auth.scope + "|" + auth.state).hashCode()) + Long.toString(System.nanoTime(), 36);
                    authResp.state = auth.state;
                    authResp.errCode = answer.equals("cancel") ? -2 : answer.equals("error") ? -4 : 0;
                    resp = authResp;
                } else if (req instanceof SendMessageToWX.Req) {
                    resp = new SendMessageToWX.Resp();
                } else {
                    return false;
                }
                resp.transaction = req.transaction;
                Bundle extras = new Bundle();
                resp.toBundle(extras);
                Intent intent = new Intent();
                intent.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXEntryActivity");
                intent.putExtras(extras);
                if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                Bundle extras = intent == null ? null : intent.getExtras();
                // Only responses are read here, so onReq is never called; the SDK also passes
                // requests that come from WeChat to onReq.
                if (extras == null || !extras.containsKey("_wxapi_command_type")) return false;
                BaseResp resp;
                switch (extras.getInt("_wxapi_command_type")) {
                case 1:
                    resp = new SendAuth.Resp();
                    break;
                case 2:
                    resp = new SendMessageToWX.Resp();
                    break;
                default:
                    return false;
                }
                resp.fromBundle(extras);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
