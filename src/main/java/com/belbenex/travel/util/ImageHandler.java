/*
 * Applies results from ImageLoader's worker threads on the handler's own thread. Message 0 shows a
 * disk-cached image in its own view. Message 1 shows a downloaded image in every view still mapped
 * to its URL and hides their bars, and message 2 moves progress bars forward. It reads and updates
 * ImageLoader's view, bar and progress maps, which the workers also write.
 */
package com.belbenex.travel.util;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.belbenex.travel.view.RecyclingBitmapDrawable;

import java.util.ArrayList;

final class ImageHandler extends Handler {

    final ImageLoader owner;

    ImageHandler(ImageLoader imageLoader) {
        owner = imageLoader;
    }

    @Override
    public final void handleMessage(Message message) {

        switch (message.what) {
            case 0:
                // loadImage sets this array order: view, bar, path, size as a Float, drawable.
                Object[] args = (Object[])message.obj;
                ImageView imageView = (ImageView)args[0];
                ProgressBar progressBar = (ProgressBar)args[1];
                String path = (String)args[2];
                float maxSize = ((Float)args[3]).floatValue();
                RecyclingBitmapDrawable drawable = (RecyclingBitmapDrawable)args[4];

                // Checks by reference that the view is still mapped to this request's path string;
                // after a later display call for another path, the drawable is dropped without
                // being cached.
                if (owner.viewUrls.get(imageView) == path) {
                    owner.putMemoryCache(path + maxSize, drawable);
                    imageView.setImageDrawable(drawable);
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                }
                break;
            case 1:
                args = (Object[])message.obj;
                path = (String)args[0];
                maxSize = ((Float)args[1]).floatValue();
                drawable = (RecyclingBitmapDrawable)args[2];

                // 显示图片
                ArrayList list = ImageLoader.findKeys(path, owner.viewUrls);
                // findKeys returns null rather than an empty list when no view waits on the path.
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        imageView = (ImageView)list.get(i);
                        // Only the first put for a key takes effect, because putMemoryCache skips
                        // keys that are already present.
                        owner.putMemoryCache(path + maxSize, drawable);
                        imageView.setImageDrawable(drawable);
                    }
                }

                // 使进度条消失
                list = ImageLoader.findKeys(path, owner.progressBarUrls);
                if (list != null) {
                    int size = list.size();
                    for (int i = 0; i < size; i++) {
                        progressBar = (ProgressBar)list.get(i);
                        progressBar.setVisibility(View.GONE);
                        owner.progressBarUrls.remove(progressBar);
                    }
                    list.clear();
                }

                // 移除进度记录
                owner.progressByUrl.remove(path);
                // Any saved percent is dropped as well, so a later display of this path starts its
                // bar from zero.
                owner.pendingProgress.remove(path);
                break;
            case 2:
                // 更新进度条

                // 得到下载进度
                path = (String)message.obj;
                // The percent comes from progressByUrl rather than the message, so several queued
                // messages all show the newest value. A message that arrives after the entry was
                // removed changes nothing.
                Integer progress = (Integer)owner.progressByUrl.get(path);
                if (progress != null) {
                    list = ImageLoader.findKeys(path, owner.progressBarUrls);
                    if (list != null) {
                        int size = list.size();
                        for (int i = 0; i < size; i++) {
                            progressBar = (ProgressBar)list.get(i);
                            // Bars only ever move forward; a bar at 40 ignores a stored 35.
                            if (progress > progressBar.getProgress()) {
                                progressBar.setProgress(progress);
                            }
                        }
                    }

                }
                break;
        }
    }
}
