/*
 * Routes clicks by comparing the clicked view with the activity's buttons. Back and send-all act
 * at once. Clear-all only opens a confirmation dialog, so the clear itself runs later from
 * ClearCacheClickListener.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.view.View;

import com.belbenex.travel.util.DialogUtils;

import java.util.ArrayList;

/**
 * Handles the back, clear-all and send-all buttons of the cached diary screen.
 */
final class CacheDiaryClickListener implements View.OnClickListener
{
    // 引用父对象; ClearCachedDiariesTask reaches the activity through this field
    final CacheDiaryActivity activity;


    CacheDiaryClickListener(CacheDiaryActivity parent)
    {
        this.activity = parent;
    }


    @Override
    public void onClick(View view)
    {
        if (view == this.activity.backButton)
        {
            this.activity.onBackPressed();
        }
        else if (view == this.activity.clearAllButton)
        {
            // 确认后清空全部缓存笔记
            Dialog dialog = DialogUtils.showTwoButtonDialog(this.activity, "清空缓存笔记", "确定要清空全部缓存笔记吗？", "清空", "取消");
            // Only bt1 gets a listener here, so the clear starts only from that button.
            dialog.findViewById(R.id.bt1).setOnClickListener(new ClearCacheClickListener(this, dialog));
        }
        else if (view == this.activity.sendAllButton)
        {
            // params[0] is the activity's own list, so each sent diary also leaves the shown list.
            new SendCacheDiaryTask(this.activity).execute(new ArrayList[] { this.activity.cachedDiaries });
        }
    }
}
