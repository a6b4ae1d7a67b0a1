/*
 * Holds one static SharedPreferences handle shared across the app, the string keys stored in it,
 * and fixed ids for third-party login and sharing SDKs. prefs is null until something assigns it,
 * so any read of a setting before then throws.
 */
package com.belbenex.travel.util;

import android.content.SharedPreferences;

/**
 * 全局常量：共享的SharedPreferences(由App设置)、配置项的键以及第三方SDK的id
 */
public final class Constants {

    /**
     * Static and mutable, so every screen reads and writes the same instance; the keys below only
     * mean something inside it.
     */
    public static SharedPreferences prefs;

    // 配置项的键
    public static final String prefFirstOpen = "prefFirstOpen";
    /**
     * The string value of each key, not the field name, is what is saved on the device, so
     * changing a value makes settings saved under the old one unreachable.
     */
    public static final String prefFirstUuid = "prefFirstUuid";
    public static final String prefRemindUploadAvatar = "prefRemindUploadAvatar";
    public static final String prefLastUpdateTime = "prefLastUpdateTime";
    public static final String prefOpenCameraOnStart = "prefOpenCameraOnStart";
    public static final String prefRemindOfCreateTravel = "prefRemindOfCreateTravel";
    public static final String prefSettingsOnlyWifi = "prefSettingsOnlyWifi";
    public static final String prefSettingsImageQuality = "prefSettingsImageQuality";
    public static final String prefTrafficStatistics = "prefTrafficStatistics";

    // 第三方SDK的id(占位值，发布时替换为申请到的值)
    public static final String WX_APP_ID = "wx0000000000000000";
    public static final String QQ_APP_ID = "100000000";
    public static final String tencentWeiboClientId = "000000000";
    public static final String tencentWeiboClientSecret = "00000000000000000000000000000000";
    public static final String tencentWeiboRedirectUri = "https://example.com/oauth/tencent";
    public static final String weiboAppKey = "0000000000";
    public static final String weiboRedirectUrl = "https://example.com/oauth/weibo";
}
