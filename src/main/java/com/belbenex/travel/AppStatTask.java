/*
 * Posts a one-off usage report on a background thread. It sends the logged-in user's id and name,
 * the Android release, the app version name and the package name as a form to a fixed statistics
 * endpoint.
 */
package com.belbenex.travel;

import android.os.Build;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.util.BackgroundTask;

import java.util.HashMap;
import java.util.Map;

final class AppStatTask extends BackgroundTask {
    final IndexActivity activity;

    AppStatTask(IndexActivity owner) {
        activity = owner;
    }

    @Override
    protected final Object doInBackground(Object... args) {
        Map data = new HashMap();
        // The user fields are read directly, so the task needs a non-null user; otherwise it
        // throws on the background thread.
        data.put("login_uid", activity.user.u_id);
        data.put("uname", activity.user.u_name);
        data.put("Mod", "Android " + Build.VERSION.RELEASE);
        data.put("appver", AppUtils.getVersionName(activity.getApplicationContext()));
        data.put("app_id", activity.getPackageName());
        ApiClient ac = new ApiClient(activity.getApplicationContext());
        ac.baseUrl = "http://www.diary.example/api/travel/app_stat.php";
        // The response is not read, and the task returns null, so nothing happens after posting.
        ac.postForm(data, null);
        return null;
    }
}
