/*
 * Handles the delete entry of a diary's popup. It closes the popup, deletes the image file and the
 * database row of the cached diary at the position captured when the popup opened, removes that
 * entry from the activity's list, refreshes the adapter, and shows a tip once the list is empty.
 */
package com.belbenex.travel;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;

import java.io.File;

final class DeleteDiaryItemClickListener implements AdapterView.OnItemClickListener
{
    // 引用父对象
    final DiaryOptionClickListener parent;

    // listView
    private final ListView listView;

    // 点击的位置
    private final int position;

    /**
     * 构造器
     *
     * @param parent   父对象(DiaryOptionClickListener)
     * @param listView listView
     * @param position 位置
     */
    DeleteDiaryItemClickListener(DiaryOptionClickListener parent, ListView listView, int position)
    {
        this.parent = parent;
        this.listView = listView;
        this.position = position;
    }


    /**
     * The clicked row's position is ignored because the popup lists only one entry; the diary to
     * delete is the one at the stored position.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id)
    {
        ((PopupWindow) this.listView.getTag()).dismiss();

        // Both values are read before the entry is removed below, so they still belong to the
        // target diary.
        String datetime = this.parent.adapter.activity.cachedDiaries.get(this.position).npd_datetime;
        String imagePath = this.parent.adapter.activity.cachedDiaries.get(this.position).npd_image_path;

        // 删除图片缓存
        if (imagePath != null)
        {
            File file = new File(imagePath);
            if (file.exists())
            {
                file.delete();
            }
        }

        // 删除文字缓存
        DbAccess dbAccess = new DbAccess(this.parent.adapter.activity.getApplicationContext());

        // The row is matched by flag "0" plus datetime, so any other row with the same flag and
        // datetime is deleted too.
        String sqlArg = DbColumns.DIARY_FLAG + "=? AND " + DbColumns.DIARY_DATETIME + "=?";
        String[] sqlArgs = {"0", datetime};
        dbAccess.delete(TableNames.TABLE_NO_PUBLISHED_DIARY, sqlArg, sqlArgs);

        // Closes the connection that this method opened, since the DbAccess object is not kept
        // afterwards.
        dbAccess.database.close();

        // 更新UI
        this.parent.adapter.activity.cachedDiaries.remove(this.position);
        this.parent.adapter.activity.adapter.notifyDataSetChanged();
        // After the last diary is removed, the tip replaces the list and the bulk clear and send
        // buttons are hidden.
        if (this.parent.adapter.activity.cachedDiaries.size() == 0)
        {
            this.parent.adapter.activity.tipView.setText("删除完成");
            this.parent.adapter.activity.tipView.setVisibility(View.VISIBLE);
            this.parent.adapter.activity.clearAllButton.setVisibility(View.GONE);
            this.parent.adapter.activity.sendAllButton.setVisibility(View.GONE);
        }
    }
}
