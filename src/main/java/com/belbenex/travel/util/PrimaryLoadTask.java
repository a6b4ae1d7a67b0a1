/*
 * Runs loadImage for one disk-cached request on a pool thread.
 */
package com.belbenex.travel.util;

import android.os.Process;

final class PrimaryLoadTask implements Runnable {

    final PrimaryQueueRunnable parent;

    private final ImageRequest request;

    PrimaryLoadTask(PrimaryQueueRunnable primaryQueueRunnable, ImageRequest imageRequest) {
        parent = primaryQueueRunnable;
        request = imageRequest;
    }

    @Override
    public final void run() {
        // Pool threads are reused, so the priority is set on each run.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        parent.loader.loadImage(request);
    }
}
