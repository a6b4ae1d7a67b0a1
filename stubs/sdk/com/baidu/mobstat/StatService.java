// Stand-in for Baidu Mobile Stats StatService: records page events in memory and in the log.
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StatService {

    /** Recorded events, e.g. "onResume LoginActivity" or "onPause LoginActivity 1532ms". */
    public static final List<String> EVENTS = new ArrayList<String>();
    private static final Map<String, Long> STARTED = new HashMap<String, Long>();

    /**
     * Nothing leaves the device here, unlike Baidu's StatService, which reports page visits to its
     * statistics servers.
     */
    public static synchronized void onResume(Context context) {
        String page = context.getClass().getSimpleName();
        STARTED.put(page, System.currentTimeMillis());
        record("onResume " + page);
    }

    public static synchronized void onPause(Context context) {
        String page = context.getClass().getSimpleName();
        Long start = STARTED.remove(page);
        record("onPause " + page + (start != null ? " " + (System.currentTimeMillis() - start) + "ms" : ""));
    }

    private static void record(String event) {
        EVENTS.add(event);
        Log.d("StatService", event);
    }
}
