/*
 * Names of the two SQLite tables that TravelDbHelper creates and DbAccess queries.
 */
package com.belbenex.travel.db;

public final class TableNames
{
    /**
     * 用户表
     */
    public static String TABLE_USER = "table_user";

    /**
     * 未发笔记表
     */
    public static String TABLE_NO_PUBLISHED_DIARY = "table_no_published_diary";
}
