package com.belbenex.travel.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;

import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.bean.UserBean;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * Wraps one writable database opened in the constructor. Callers close database themselves when
 * they are done.
 */
public final class DbAccess
{
    public SQLiteDatabase database;

    /**
     * 构造器 ，初始化数据库对象
     *
     * @param context context
     */
    public DbAccess(Context context)
    {
        TravelDbHelper dbHelper = new TravelDbHelper(context);
        // Opening runs TravelDbHelper.onOpen, so missing tables exist before any call below.
        this.database = dbHelper.getWritableDatabase();
    }


    /**
     * 按照表名，依据Cursor实例化javaBean
     *
     * @param table  表名
     * @param cursor cursor
     * @return 实例化后的javaBean
     */
    private static Parcelable buildBean(String table, Cursor cursor)
    {
        // Only the two tables in TableNames map to beans.
        Parcelable bean = null;
        if (table.equals(TableNames.TABLE_USER))
        {
            bean = new UserBean();
        }
        else if (table.equals(TableNames.TABLE_NO_PUBLISHED_DIARY))
        {
            bean = new NoPublishedDiaryBean();
        }
        // Each declared field whose name matches a column gets that column's text. Fields with no
        // column keep their defaults.
        Field[] fields = bean.getClass().getDeclaredFields();
        int length = fields.length;
        for (int i = 0; i < length; i++)
        {
            String field = fields[i].getName();
            int index = cursor.getColumnIndex(field);
            if (index != -1)
            {
                try
                {
                    // Every value is read as a string. A field that cannot take it is printed and
                    // skipped.
                    fields[i].set(bean, cursor.getString(index));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        return bean;
    }


    /**
     * 按照表名，依据javaBean实例化字段数组
     *
     * @param table 表名
     * @param bean  javaBean
     * @return 实例化后的字段数组
     */
    private String[] getBeanValues(String table, Parcelable bean)
    {
        // LIMIT 0 returns no rows, only the column names in table order. The REPLACE in saveBean
        // depends on this order because it names no columns.
        Cursor tempCursor = database.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
        Class beanClass = bean.getClass();

        String[] columns = tempCursor.getColumnNames();
        int length = columns.length;
        for (int j = 0; j < length; j++)
        {
            try
            {
                Field field = beanClass.getDeclaredField(columns[j]);
                columns[j] = (String) field.get(bean);
            }
            catch (Exception e1)
            {
                e1.printStackTrace();
            }
        }

        tempCursor.close();
        return columns;
    }

    /**
     * 更新表
     *
     * @param table       表
     * @param keys        列名
     * @param values      对应的值
     * @param whereClause where子句
     * @return 更新后的记录数
     */
    public int update(String table, String[] keys, String[] values, String whereClause)
    {
        // Each call wraps its statement in its own transaction. endTransaction in finally commits
        // only if setTransactionSuccessful was reached; otherwise it rolls back.
        this.database.beginTransaction();
        int num = 0;
        try
        {
            ContentValues v = new ContentValues();
            for (int i = 0; i < keys.length; i++)
            {
                v.put(keys[i], values[i]);
            }
            // The where clause gets no arguments, so any values must be written into it. keys and
            // values are paired by index, and values needs at least keys.length entries.
            num = this.database.update(table, v, whereClause, null);

            // Begin to save it.
            this.database.setTransactionSuccessful();
        }
        finally
        {
            // save it, or nothing.
            this.database.endTransaction();
        }
        return num;
    }


    /**
     * 查询表得到对应javaBean
     * <p/>
     * 使用自定义方法buildBean得到javaBean
     *
     * @param table     table
     * @param selection sql子句
     * @param param     sql子句参数
     * @return 第一条记录的javaBean
     */
    public Parcelable queryFirst(String table, String selection, String[] param)
    {
        Parcelable bean = null;
        this.database.beginTransaction();
        try
        {
            Cursor cursor = this.database.query(table, null, selection, param, null, null, null);
            // Only the first row is turned into a bean. The result is null when nothing matches.
            while (cursor.moveToNext())
            {
                bean = buildBean(table, cursor);
                break;
            }
            cursor.close();

            // Begin to save it.
            this.database.setTransactionSuccessful();
        }
        finally
        {
            // save it, or nothing.
            this.database.endTransaction();
        }
        return bean;
    }


    /**
     * 插入一条记录
     * <p/>
     * 使用自定义方法getBeanValues得到数据
     *
     * @param table table
     * @param bean  javaBean
     */
    public void saveBean(String table, Parcelable bean)
    {
        this.database.beginTransaction();
        try
        {
            String[] values = getBeanValues(table, bean);

            StringBuilder insertSqlBuilder = new StringBuilder();
            // REPLACE INTO first deletes any row that conflicts on a UNIQUE column, so saving the
            // same user again updates it. A table without unique columns gains a row each time.
            insertSqlBuilder.append("REPLACE INTO ").append(table).append(" VALUES(");
            // One placeholder per column; for example, 3 columns give "VALUES(?,?,?)".
            for (int i = 0; i < values.length; i++)
            {
                insertSqlBuilder.append("?,");
            }
            insertSqlBuilder.deleteCharAt(insertSqlBuilder.length() - 1);
            insertSqlBuilder.append(")");
            this.database.execSQL(insertSqlBuilder.toString(), values);

            // Begin to save it.
            this.database.setTransactionSuccessful();
        }
        finally
        {
            // save it, or nothing.
            this.database.endTransaction();
        }
    }


    /**
     * 查询表得到ArrayList形式
     *
     * @param table     table
     * @param selection sql子句
     * @param param     sql子句参数
     * @return ArrayList(Bean)
     */
    public ArrayList queryList(String table, String selection, String[] param)
    {
        ArrayList list = new ArrayList();
        this.database.beginTransaction();
        try
        {
            Cursor cursor = this.database.query(table, null, selection, param, null, null, null);
            while (cursor.moveToNext())
            {
                list.add(buildBean(table, cursor));
            }
            cursor.close();

            // Begin to save it.
            this.database.setTransactionSuccessful();
        }
        finally
        {
            // save it, or nothing.
            this.database.endTransaction();
        }
        // Returns null, not an empty list, when nothing matches, so callers must check for null.
        return (list.size() == 0) ? null : list;
    }

    /**
     * 删除表中数据
     *
     * @param table       表名
     * @param whereClause sql子句
     * @param whereArgs   子句参数
     * @return 删除数量
     */
    public int delete(String table, String whereClause, String[] whereArgs)
    {
        int number = 0;
        this.database.beginTransaction();
        try
        {
            // A null where clause deletes every row. The return value is the number of rows
            // removed.
            number = database.delete(table, whereClause, whereArgs);
            this.database.setTransactionSuccessful();
        }
        finally
        {
            this.database.endTransaction();
        }
        return number;
    }
}
