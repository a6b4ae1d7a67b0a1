/*
 * Drains ImageLoader's secondary queue, which holds requests whose image is not on disk, under its
 * lock and submits one SecondaryLoadTask per request. Downloads therefore run in parallel on
 * separate pool threads, and the lock is held only while queuing.
 */
package com.belbenex.travel.util;

import android.os.Process;
import android.widget.ImageView;

import java.util.Iterator;

final class SecondaryQueueRunnable implements Runnable {

    // 构造方法所传的loader就是ImageLoader
    final ImageLoader loader;

    SecondaryQueueRunnable(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    @Override
    public final void run()
    {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        try
        {
            loader.secondaryLock.lock();
            // A copy of the keys: the loop removes each request from the queue.
            Iterator iterator = new java.util.ArrayList(loader.secondaryQueue.keySet()).iterator();
            ImageRequest request = null;
            while (iterator.hasNext()) {
                ImageView imageView = (ImageView) iterator.next();
                // 从队列中移除ImageView及ImageRequest
                request = (ImageRequest)loader.secondaryQueue.remove(imageView);
                if (request != null) {
                    // Views on the same URL each get their own task, unless display found that URL
                    // already in progressByUrl and queued nothing.
                    loader.executor.execute(new SecondaryLoadTask(this, request));
                }
            }
            // The finally block still releases the lock after this return.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loader.secondaryLock.unlock();
        }
    }
}
