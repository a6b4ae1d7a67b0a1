/*
 * Downloads a new app package in the background and reports on it through one status-bar
 * notification with id 0. onCreate posts an indeterminate "preparing" notification, and onStart
 * names the target file and starts a DownloadTask thread. That thread posts percentages to the
 * handler, which updates the notification on the main thread. The handler and the task read the
 * builder, manager, directory and file name held here, and stopDownload is the shared abort path.
 */
package com.belbenex.travel.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.io.File;

public class DownloadApkService extends Service {
    /**
     * Created along with the service on the main thread, so messages sent from the download thread
     * are handled on the main looper.
     */
    Handler handler = new DownloadHandler(this);
    NotificationCompat.Builder notificationBuilder;
    NotificationManager notificationManager;
    File downloadDir;
    String apkName;

    /**
     * Cancels notification 0 before stopping, so an aborted download leaves no ongoing
     * notification behind.
     */
    final void stopDownload() {
        notificationManager.cancel(0);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        notificationBuilder = new NotificationCompat.Builder(this);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 安装包存放在应用私有目录,其他应用无法替换
        downloadDir = getDir("new_version", Context.MODE_PRIVATE);

        //通知栏文件下载提示
        Intent intent = new Intent();
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent
                .FLAG_UPDATE_CURRENT);
        notificationBuilder.setTicker("下载旅行笔记");
        notificationBuilder.setSmallIcon(android.R.drawable.stat_sys_download);
        notificationBuilder.setContentTitle("旅行笔记");
        //设置不确定模式
        notificationBuilder.setProgress(0, 0, true);
        notificationBuilder.setContentText("准备下载");
        notificationBuilder.setContentIntent(pendingIntent);
        notificationBuilder.setOngoing(true);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        if (intent == null) { // 进程被杀后重启,下载无法继续
            stopDownload();
            return;
        }

        // For example, verName "2.1" gives traveldiary-2.1.apk, and DownloadHandler later builds
        // the install URI from this same name.
        apkName = "traveldiary-" + intent.getStringExtra("verName") + ".apk";

        // 开启线程下载
        Runnable runnable = new DownloadTask(this);
        new Thread(runnable).start();
    }
}
