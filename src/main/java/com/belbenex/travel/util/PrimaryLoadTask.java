package com.belbenex.travel.util;

/**
 * Decodes one cached request at background priority; results return through ImageHandler.
 */
final class PrimaryLoadTask implements Runnable {

    final PrimaryQueueRunnable parent;

    private final ImageRequest request;

    PrimaryLoadTask(PrimaryQueueRunnable primaryQueueRunnable, ImageRequest imageRequest) {
        parent = primaryQueueRunnable;
        request = imageRequest;
    }

    @Override
    public final void run() {
        android.os.Process.setThreadPriority(10);
        parent.loader.loadImage(request);
    }
}
