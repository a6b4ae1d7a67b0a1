/*
 * Opens the app's SQLite database at version 3 and builds its two tables from the declared fields
 * of UserBean and NoPublishedDiaryBean, with every column typed TEXT. Tables are created in onOpen
 * with IF NOT EXISTS, so they are checked on every open, while onCreate does nothing. Because an
 * existing table never gains new fields this way, onUpgrade adds the columns later versions
 * introduced.
 */
package com.belbenex.travel.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.bean.UserBean;

import java.lang.reflect.Field;

public final class TravelDbHelper extends SQLiteOpenHelper
{
    public TravelDbHelper(Context context)
    {
        this(context, "db_travel_diary.db");
    }


    /**
     * 构造器
     *
     * @param context context
     * @param dbName  数据库名
     */
    private TravelDbHelper(Context context, String dbName)
    {
        // The version 3 passed here is compared with the stored version to decide whether
        // onUpgrade runs.
        super(context, dbName, null, 3);
    }


    @Override
    public void onCreate(SQLiteDatabase db)
    {
    }


    /**
     * SQLiteOpenHelper calls onOpen after onCreate or onUpgrade, so a new database gets its tables
     * here, and upgraded tables already exist from earlier opens.
     */
    @Override
    public void onOpen(SQLiteDatabase db)
    {
        super.onOpen(db);

        Field[] fields;
        int length;

        // 建立用户表
        StringBuilder userTableBuilder = new StringBuilder();
        userTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TableNames.TABLE_USER).append("(");

        fields = UserBean.class.getDeclaredFields();
        length = fields.length;
        for (int i = 0; i < length; i++)
        {
            String field = fields[i].getName();
            // CREATOR is a static Parcelable field of the bean, not data, so it gets no column.
            if (field.equals("CREATOR"))
            {
                continue;
            }

            userTableBuilder.append(field);
            // Only the user id and Weibo uid columns are unique, which is what lets REPLACE in
            // DbAccess.saveBean overwrite a user row.
            if (field.equals(DbColumns.USER_ID) || field.equals(DbColumns.USER_WEIBO_UID))
            {
                userTableBuilder.append(" TEXT UNIQUE,");
            }
            else
            {
                userTableBuilder.append(" TEXT,");
            }
        }
        // Drops the trailing comma: "(a TEXT,b TEXT," becomes "(a TEXT,b TEXT" before the closing
        // parenthesis is added.
        length = userTableBuilder.length();
        userTableBuilder.replace(length - 1, length, "");
        userTableBuilder.append(")");
        db.execSQL(userTableBuilder.toString());

        // 建立笔记表
        StringBuilder noPublishedDiaryTableBuilder = new StringBuilder();
        noPublishedDiaryTableBuilder.append("CREATE TABLE IF NOT EXISTS ").append(TableNames.TABLE_NO_PUBLISHED_DIARY).append("(");

        fields = NoPublishedDiaryBean.class.getDeclaredFields();
        length = fields.length;
        for (int i = 0; i < length; i++)
        {
            String field = fields[i].getName();
            if (field.equals("CREATOR"))
            {
                continue;
            }

            noPublishedDiaryTableBuilder.append(field);
            noPublishedDiaryTableBuilder.append(" TEXT,");
        }
        length = noPublishedDiaryTableBuilder.length();
        noPublishedDiaryTableBuilder.replace(length - 1, length, "");
        noPublishedDiaryTableBuilder.append(")");
        db.execSQL(noPublishedDiaryTableBuilder.toString());
    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // Each case applies every step from its own version to 3, so cases end in break rather
        // than falling through: from 1, both columns are added; from 2, only the user token.
        switch (oldVersion)
        {
            case 1:
            {
                String alterTemplate = "ALTER TABLE ";
                String addColumn = " ADD COLUMN ";
                String typeText = " TEXT";
                // diary表加新列
                db.execSQL(alterTemplate + TableNames.TABLE_NO_PUBLISHED_DIARY + addColumn + DbColumns.DIARY_TYPE + typeText);

                // user表加新列
                db.execSQL(alterTemplate + TableNames.TABLE_USER + addColumn + DbColumns.USER_BIJI_TOKEN + typeText);

                break;
            }
            case 2:
            {
                String alterTemplate = "ALTER TABLE ";
                String addColumn = " ADD COLUMN ";
                String typeText = " TEXT";
                // user表加新列
                db.execSQL(alterTemplate + TableNames.TABLE_USER + addColumn + DbColumns.USER_BIJI_TOKEN + typeText);

                break;
            }

            // A stored version of 3 or above needs no change.
            default:
                break;
        }
    }
}
