/*
 * Column names of the user and unpublished-diary tables. The values must equal the bean field
 * names, because TravelDbHelper builds the columns from those fields and DbAccess maps cursor
 * columns back to fields by name.
 */
package com.belbenex.travel.db;

public final class DbColumns
{
    // 用户表
    // user
    public static String USER_NAME = "u_name";
    public static String USER_PASSWORD = "u_password";
    /**
     * Declared TEXT UNIQUE in TravelDbHelper, as is USER_WEIBO_UID, so DbAccess.saveBean's REPLACE
     * overwrites an existing user row with the same id.
     */
    public static String USER_ID = "u_id";
    public static String USER_TRAVEL_NAME = "u_travel_name";
    public static String USER_TRAVEL_ID = "u_travel_id";
    public static String USER_AVATAR_URL = "u_avatar_url";

    // userCenter
    public static String USER_CITY = "u_user_city";
    public static String USER_GENDER = "u_user_gender";
    public static String USER_DIARY_COUNT = "u_diary_count";
    public static String USER_TRAVEL_COUNT = "u_travel_count";
    public static String USER_ATTENTION_COUNT = "u_attention_count";
    public static String USER_FANS_COUNT = "u_fans_count";
    public static String USER_ATTENTION_UIDS = "u_attention_uids";
    public static String USER_FANS_UIDS = "u_fans_uids";

    // weibo
    public static String USER_TYPE = "u_type";
    public static String USER_WEIBO_NAME = "u_weibo_name";
    public static String USER_WEIBO_NICK = "u_weibo_nick";
    public static String USER_WEIBO_UID = "u_weibo_uid";
    public static String USER_ACCESS_TOKEN = "u_access_token";
    public static String USER_REFRESH_TOKEN = "u_refresh_token";
    public static String USER_EXPIRES_IN = "u_expires_in";
    public static String USER_EXPIRES = "u_expires";

    // global
    public static String USER_ACTIVE = "u_active";

    // bubiji
    public static String USER_BIJI_TOKEN = "u_biji_token";

    // 未发笔记表
    public static String DIARY_USER_NAME = "npd_user_name";
    public static String DIARY_USER_ID = "npd_user_id";
    public static String DIARY_TRAVEL_ID = "npd_travel_id";
    /**
     * May be null; the list row then shows empty text.
     */
    public static String DIARY_CONTENT = "npd_diary_content";
    /**
     * Upload includes latitude, longitude and address only when this value is non-null.
     */
    public static String DIARY_LATITUDE = "npd_latitude";
    public static String DIARY_LONGITUDE = "npd_longitude";
    public static String DIARY_ALTITUDE = "npd_altitude";
    /**
     * Every delete in the shown code matches flag "0" together with DIARY_DATETIME.
     */
    public static String DIARY_FLAG = "npd_flag";
    public static String DIARY_ADDRESS = "npd_address";
    /**
     * Serves as the row key when deleting, so two cached diaries sharing a datetime are removed
     * together.
     */
    public static String DIARY_DATETIME = "npd_datetime";
    /**
     * The file at this path is deleted after a successful upload or a manual delete.
     */
    public static String DIARY_IMAGE_PATH = "npd_image_path";

    // bubiji
    public static String DIARY_TYPE = "npd_type";

}
