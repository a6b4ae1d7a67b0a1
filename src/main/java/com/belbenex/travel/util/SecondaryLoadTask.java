/*
 * Runs loadImage for one secondary-queue request, which downloads the image before decoding it.
 */
package com.belbenex.travel.util;

import android.os.Process;

final class SecondaryLoadTask implements Runnable {

    final SecondaryQueueRunnable parent;

    private final ImageRequest request;

    SecondaryLoadTask(SecondaryQueueRunnable secondaryQueueRunnable, ImageRequest imageRequest) {
        parent = secondaryQueueRunnable;
        request = imageRequest;
    }

    @Override
    public final void run() {
        // Pool threads are reused, so the priority is set on each run.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        parent.loader.loadImage(request);
    }
}
