/*
 * Receives the WeChat SDK's callbacks for login authorization and message sharing, then closes
 * itself. onCreate handles the launching intent and onNewIntent handles later ones; both pass it
 * to the SDK, which calls onResp. A successful authorization code is wrapped in a UserBean and
 * broadcast inside the app, while share results become a toast. Every response ends in
 * onBackPressed, which only finishes the activity.
 */
package com.belbenex.travel.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.belbenex.travel.util.Constants;
import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.receiver.IntentActions;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;


    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty view is set, so the activity shows nothing on screen while it relays the
        // result.
        View view = new View(this);
        setContentView(view);

        // wxApi must be created and registered here because onNewIntent reuses it to handle later
        // intents.
        wxApi = WXAPIFactory.createWXAPI(this, Constants.WX_APP_ID, true);
        wxApi.registerApp(Constants.WX_APP_ID);
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes any later getIntent call return this newest intent rather than the
        // launching one.
        setIntent(intent);

        try {
            wxApi.handleIntent(intent, this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i("00000" , "WXEntryActivity_onResp:" + resp);

        if (resp instanceof SendAuth.Resp) {
            SendAuth.Resp sendAuthResp = (SendAuth.Resp) resp;
            if (sendAuthResp.errCode == 0) {
                UserBean userBean = new UserBean();
                // The field named u_access_token holds the one-time authorization code from the
                // response, not a token.
                userBean.u_access_token = sendAuthResp.code;
                userBean.u_type = "5";

                Intent intent = new Intent(IntentActions.loginByWx);
                // Setting the package limits the broadcast to receivers in this same app.
                intent.setPackage(getPackageName());
                intent.putExtra("UserBean", userBean);
                sendBroadcast(intent);
            } else if (sendAuthResp.errCode == -4){
                Toast.makeText(this, "授权被拒绝", Toast.LENGTH_SHORT).show();
            }

        } else if (resp instanceof SendMessageToWX.Resp) {
            // The failure text is the default, so codes -3, -4, -5 and any unlisted code all show
            // it.
            String str = "分享失败";
            switch (resp.errCode) {
                case 0: // 成功.
                    str = "分享成功";
                    break;
                case -2: // -2 用户取消
                    str = "分享取消";
                    break;
                case -3:
                    // -3 发送失败
                    break;
                case -4: // -4 认证被否决
                    break;
                case -5: // -5 不支持
                    break;
            }
            Toast.makeText(this, str, Toast.LENGTH_LONG).show();
        }

        onBackPressed();
    }
}
