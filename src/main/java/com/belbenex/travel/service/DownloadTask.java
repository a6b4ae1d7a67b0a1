/*
 * Runs on its own thread to fetch the package over HTTP into DownloadApkService's private
 * directory, then checks it before offering installation. Progress goes to the service's handler
 * at most once a second. A verified file triggers message 100, while a signature mismatch or an
 * I/O failure deletes or abandons the file and calls stopDownload.
 */
package com.belbenex.travel.service;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Arrays;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

final class DownloadTask implements Runnable {
    final DownloadApkService service;

    DownloadTask(DownloadApkService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        HttpClient client = new DefaultHttpClient();
        HttpGet get = new HttpGet("http://www.apphost.example/data/apk/travel.apk");

        // A range starting at byte 0 asks for the whole file from its beginning.
        get.addHeader("Range", "bytes=0-");
        InputStream inputStream = null;
        RandomAccessFile outputStream = null;
        try {
            HttpResponse response = client.execute(get);
            HttpEntity entity = response.getEntity();
            // This may be -1 when the server sends no length; then no progress messages are sent
            // and the notification stays indeterminate until completion.
            long contentLength = entity.getContentLength();
            inputStream = entity.getContent();
            if (inputStream != null) {
                File file = new File(service.downloadDir, service.apkName);
                outputStream = new RandomAccessFile(file, "rw");
                // Truncating first stops bytes from an older, longer file of the same name from
                // trailing the new download.
                outputStream.setLength(0);
                outputStream.seek(0);

                byte[] buffer = new byte[1024];
                int len;
                long currentSize = 0;
                long originSize = 0;
                long currentTime = System.currentTimeMillis();
                while ((len = inputStream.read(buffer)) != -1) {
                    outputStream.write(buffer, 0, len);
                    currentSize += len;

                    if (contentLength > 0) {
                        // Throttles updates to one per second, so the notification is not rebuilt
                        // for every 1 KB read.
                        if (System.currentTimeMillis() - currentTime >= 1000) {
                            currentTime = System.currentTimeMillis();
                            // For example, 1,536,000 bytes read of 2,048,000 gives 153,600,000 /
                            // 2,048,000 = 75.
                            int percent = (int) ((currentSize + originSize) * 100 / contentLength);
                            // 100 表示下载完成且签名已校验,只在校验之后发送
                            if (percent < 100) service.handler.obtainMessage(percent).sendToTarget();
                        }
                    }
                }
                if (hasSameSignature(file)) {
                    file.setReadable(true, false); // 安装程序需能读取私有目录中的安装包
                    service.handler.obtainMessage(100).sendToTarget();
                } else {
                    // A package not signed like the installed app is removed, so it is never
                    // offered for install.
                    file.delete();
                    service.stopDownload();
                }
            }
        } catch (ClientProtocolException e) {
            service.stopDownload();
            e.printStackTrace();
        } catch (IOException e) {
            service.stopDownload();
            e.printStackTrace();
        } finally {
            try {
                if (outputStream != null) {
                    outputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true only when the downloaded archive parses, carries signatures, declares this
     * app's own package name, and has a signature array equal, element by element and in order, to
     * the installed app's. Any parse or lookup failure gives false.
     */
    private boolean hasSameSignature(File file) {
        PackageManager pm = service.getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(service.getPackageName(), PackageManager.GET_SIGNATURES);
            return service.getPackageName().equals(archive.packageName)
                    && Arrays.equals(installed.signatures, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
