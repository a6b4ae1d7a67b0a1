/*
 * Handles the confirm button of the update dialog. It closes the dialog, then starts
 * DownloadApkService with the remote version name held by the shared AppUpdateChecker, or shows a
 * short toast when external storage is unavailable.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.belbenex.travel.service.DownloadApkService;
import com.belbenex.travel.view.ToastUtils;

final class DownloadConfirmListener implements View.OnClickListener {
    
    final VersionCheckTask task;
    
    private final Dialog dialog;
    
    DownloadConfirmListener(VersionCheckTask versionCheckTask, Dialog dialog) {
        task = versionCheckTask;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();

        // Only the exact MEDIA_MOUNTED state passes; read-only, removed or unmounted storage all
        // lead to the toast.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent intent = new Intent(task.checker.activity, DownloadApkService.class);
            intent.putExtra("verName", task.checker.remoteVersionName);
            task.checker.activity.startService(intent);
        } else {
            ToastUtils.show(task.checker.activity, "SD卡不可用", 1500L);
        }
    }
}
