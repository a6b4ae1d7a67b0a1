/*
 * Reaches CacheDiaryActivity through the chain ClearCacheClickListener, then
 * CacheDiaryClickListener. onPreExecute opens a progress dialog, and doInBackground deletes each
 * diary's image file and the unpublished rows. onPostExecute then closes the dialog, empties the
 * list and switches the screen to its cleared state. The list is read off the UI thread but
 * cleared on it, so nothing else may change it while the task runs.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.DialogUtils;

import java.io.File;

/**
 * Clears every cached unpublished diary: image files and database rows in the background, then the
 * list and views on the UI thread.
 */
final class ClearCachedDiariesTask extends BackgroundTask
{
    // 引用父对象
    final ClearCacheClickListener owner;

    // 进度对话框
    Dialog progressDialog;


    /**
     * 构造器
     *
     * @param parent 父对象(ClearCacheClickListener)
     */
    ClearCachedDiariesTask(ClearCacheClickListener parent)
    {
        super();
        this.owner = parent;
    }


    @Override
    protected Object doInBackground(Object... params)
    {
        SQLiteDatabase database;
        // Read once before the loop, so the loop assumes the list keeps this size while it runs.
        int size;

        // 删除图片缓存
        size = this.owner.parent.activity.cachedDiaries.size();
        // Reads the activity's list without changing it. It is cleared only in onPostExecute,
        // after the files and rows are gone. Entries with no image path, or whose file no longer
        // exists, are skipped.
        for (int i = 0; i < size; i++)
        {
            NoPublishedDiaryBean bean = this.owner.parent.activity.cachedDiaries.get(i);
            if (bean.npd_image_path != null)
            {
                File file = new File(bean.npd_image_path);
                if (file.exists())
                {
                    // A failed file delete is ignored, and the database rows are still removed
                    // below.
                    file.delete();
                }
            }
        }

        // 清空文字缓存
        DbAccess dbAccess = new DbAccess(this.owner.parent.activity.getApplicationContext());

        // Only rows whose flag column equals 0 are removed; other rows in the table stay.
        String sqlArg = DbColumns.DIARY_FLAG + "=0";
        dbAccess.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, sqlArg, null);

        database = dbAccess.database;
        // DbAccess leaves its database open after delete, so it is closed here.
        database.close();

        // The result is unused, because onPostExecute ignores its argument.
        return null;
    }
    

    @Override
    protected void onPreExecute()
    {
        // 显示进度对话框
        this.progressDialog = DialogUtils.showMessageDialog(this.owner.parent.activity, "正在清空...");
    }

    /**
     * Runs on the UI thread after doInBackground and dismisses the dialog created in onPreExecute.
     */
    @Override
    protected void onPostExecute(Object o)
    {
        // 隐藏进度对话框
        this.progressDialog.dismiss();

        // 更新UI
        this.owner.parent.activity.cachedDiaries.clear();
        // After clearing, the tip replaces the list and both action buttons are hidden, since
        // nothing is left to clear or send.
        this.owner.parent.activity.adapter.notifyDataSetChanged();
        this.owner.parent.activity.tipView.setText("清空完成");
        this.owner.parent.activity.tipView.setVisibility(View.VISIBLE);
        this.owner.parent.activity.clearAllButton.setVisibility(View.GONE);
        this.owner.parent.activity.sendAllButton.setVisibility(View.GONE);
    }
}
