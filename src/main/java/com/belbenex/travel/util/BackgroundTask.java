package com.belbenex.travel.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台任务基类：onPreExecute在调用线程执行，doInBackground在线程池中执行(任务之间不排队)，
 * onProgressUpdate与onPostExecute通过主线程Handler回到主线程执行。
 * 传入的数组原样传递(execute的参数即doInBackground的参数，publishProgress的参数即onProgressUpdate的参数)。
 */
public abstract class BackgroundTask {

    /**
     * A cached pool reuses idle threads and creates new ones without a limit, so concurrent tasks
     * never wait for each other. Its threads are daemons, named with a running number 1, 2, 3 in
     * creation order.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        private int count;

        @Override
        public synchronized Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "BackgroundTask #" + (++count));
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread posts
     * them.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    protected abstract Object doInBackground(Object... params);

    protected void onPreExecute() {
    }

    protected void onPostExecute(Object result) {
    }

    protected void onProgressUpdate(Object... values) {
    }

    /**
     * Meant to be called from doInBackground. Each call posts its own Runnable, and updates from
     * one thread arrive in call order.
     */
    protected final void publishProgress(final Object... values) {
        HANDLER.post(new Runnable() {
            @Override
            public void run() {
                onProgressUpdate(values);
            }
        });
    }

    /**
     * Returns this so the call can be chained. If doInBackground throws, the exception ends on the
     * pool thread and onPostExecute is never posted.
     */
    public final BackgroundTask execute(final Object... params) {
        onPreExecute();
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final Object result = doInBackground(params);
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
