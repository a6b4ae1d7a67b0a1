/*
 * Receives progress codes from DownloadTask on the main thread and turns them into notification
 * updates for DownloadApkService. The message's what field carries the percentage: 1 to 99 advance
 * the bar, 100 means the package is fully written and its signature checked, and 0 or negative
 * values are ignored.
 */
package com.belbenex.travel.service;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.belbenex.travel.R;
import com.belbenex.travel.util.Constants;

final class DownloadHandler extends Handler {
    final DownloadApkService service;

    DownloadHandler(DownloadApkService service) {
        this.service = service;
    }

    @Override
    public final void handleMessage(Message msg) {
        // For example, what=42 sets the bar to 42 of 100 and the text to 下载进度：42%, reusing
        // notification id 0 so the same entry is replaced.
        if (msg.what > 0 && msg.what != 100) {
            service.notificationBuilder.setProgress(100, msg.what, false);
            service.notificationBuilder.setContentText("下载进度：" + msg.what + "%");
            service.notificationManager.notify(0, service.notificationBuilder.build());
        } else if (msg.what == 100) { //为100时，就是下载完毕
            Intent installIntent = new Intent(Intent.ACTION_VIEW);
            installIntent.setDataAndType(Uri.parse("file://" + service.downloadDir + "/" + service.apkName), "application/vnd.android.package-archive");

            PendingIntent pendingIntent = PendingIntent.getActivity(service, 0, installIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            service.notificationBuilder.setSmallIcon(R.drawable.icon_small);
            //下载进度完毕
            service.notificationBuilder.setProgress(0, 0, false);
            service.notificationBuilder.setContentText("下载完成，点击安装。");
            service.notificationBuilder.setContentIntent(pendingIntent);
            // Auto-cancel together with not ongoing lets the user dismiss the finished
            // notification, which stays after stopSelf because only stopDownload cancels it.
            service.notificationBuilder.setAutoCancel(true);
            service.notificationBuilder.setOngoing(false);
            service.notificationManager.notify(0, service.notificationBuilder.build());

            // 如果Intent._FLAG_ACTIVITY_NEW_TASK是为了让你在非Activity里面开启一个Activity,
            // 因为你自己做的不是Activity,如果要启动一个Activity,就必须要加上FLAG_ACTIVITY_NEW_TASK。
            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            service.startActivity(installIntent);
            // commit writes synchronously on the main thread, so the last-update time is stored
            // before the service stops.
            SharedPreferences.Editor editor = Constants.prefs.edit();
            editor.putLong(Constants.prefLastUpdateTime, System.currentTimeMillis());
            editor.commit();
            service.stopSelf();
        }
    }
}
