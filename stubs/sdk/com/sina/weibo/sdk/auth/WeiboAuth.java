// Stand-in for the Sina Weibo SDK v2.x WeiboAuth (only its AuthInfo is used).
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {

    public static class AuthInfo {
        private final String appKey;
        private final String redirectUrl;
        private final String scope;

        /**
         * The context is ignored in this stub, while the Weibo SDK's AuthInfo takes the app's
         * package name and signing key hash from it.
         */
        public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
            this.appKey = appKey;
            this.redirectUrl = redirectUrl;
            this.scope = scope;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getRedirectUrl() {
            return redirectUrl;
        }

        public String getScope() {
            return scope;
        }
    }
}
