/*
 * Supplies the Weibo SDK's authorization settings. The app key and redirect URL are read from the
 * app's own Constants, so each value is defined in one place and this interface only re-exposes
 * it.
 */
package com.sina.weibo.sdk.widget;

/**
 * Interface fields are implicitly public, static and final, so these are compile-time constant
 * strings.
 */
public interface Constants {

    /**
     * 应用的 APP_KEY
     */
    
    public static final String  APP_KEY      = com.belbenex.travel.util.Constants.weiboAppKey;

    /**
     * 应用的授权回调页
     */
    public static final String  REDIRECT_URL = com.belbenex.travel.util.Constants.weiboRedirectUrl;

    /**
     * Scope 是 OAuth2.0 授权机制中 authorize 接口的一个参数，多个 Scope 权限用逗号分隔。
     */
    public static final String  SCOPE        = "email,"
                                                     + "direct_messages_read,direct_messages_write,"
                                                     + "friendships_groups_read,friendships_groups_write,"
                                                     + "statuses_to_me_read,follow_app_official_microblog,"
                                                     + "invitation_write";
}
