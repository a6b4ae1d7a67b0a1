// Stand-in for the Tencent Weibo OAuth2 SDK's OAuthV2 (carried to and from the authorize screen).
package com.tencent.weibo.oauthv2;

import java.io.Serializable;

public class OAuthV2 implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    private String msg;

    public OAuthV2(String clientId, String clientSecret, String redirectUri) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    public String getClientId() {
        return clientId;
    }

    public String getRedirectUri() {
        return redirectUri;
    }

    /** The authorize answer as a query string (access_token, expires_in, refresh_token, name, nick ...). */
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
