/*
 * Drains ImageLoader's primary queue under its lock, removing each pending request and submitting
 * a PrimaryLoadTask for it to the same pool. The lock is held only while queuing, not while
 * decoding.
 */
package com.belbenex.travel.util;

import android.os.Process;
import android.widget.ImageView;

import java.util.Iterator;

final class PrimaryQueueRunnable implements Runnable {

    final ImageLoader loader;

    PrimaryQueueRunnable(ImageLoader imageLoader) {
        loader = imageLoader;
    }

    @Override
    public final void run() {

        // Background priority keeps loading behind the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        try {
            loader.primaryLock.lock();
            // A copy of the keys: the loop removes each request from the queue.
            Iterator iterator = new java.util.ArrayList(loader.primaryQueue.keySet()).iterator();
            while(iterator.hasNext()) {
                ImageView imageView = (ImageView)iterator.next();
                ImageRequest request = (ImageRequest) loader.primaryQueue.remove(imageView);
                if (request != null) {
                    // Each task decodes on its own thread, and the queue holds only the newest
                    // request per view.
                    loader.executor.execute(new PrimaryLoadTask(this, request));
                }
            }
            // The finally block still releases the lock after this return.
            return;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            loader.primaryLock.unlock();
        }
    }
}
