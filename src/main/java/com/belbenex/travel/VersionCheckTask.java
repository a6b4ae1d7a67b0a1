/*
 * Runs one update check for AppUpdateChecker. In the background it reads the installed version,
 * fetches a JSON array from the update endpoint and records the remote version and release notes.
 * On the UI thread it offers an update dialog when the remote code is higher. checkVersion returns
 * 1 for a newer version, 0 when there is none or nothing was fetched, -1 on a JSON error and -2 on
 * any other error. The progress dialog and the up-to-date toast both depend on
 * checker.showProgress.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.widget.Button;

import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.DialogUtils;
import com.belbenex.travel.view.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class VersionCheckTask extends BackgroundTask {

    private Dialog progressDialog;
    
    private String[] releaseNotes;
    
    final AppUpdateChecker checker;

    VersionCheckTask(AppUpdateChecker checker) {
        this.checker = checker;
    }
    
    private Integer checkVersion() {

        int isNewVersion = 0;

        try {
            // If the package lookup fails, the local code keeps its previous value (0 for a new
            // checker) and the name stays null.
            checker.localVersionCode = checker.activity.getPackageManager().getPackageInfo(
                    checker.activity.getPackageName(), 0).versionCode;
            checker.localVersionName = checker.activity.getPackageManager().getPackageInfo(
                    checker.activity.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        try {
            ApiClient apiClient = new ApiClient(checker.activity);
            apiClient.baseUrl = "http://updates.example/data/apk/ver.json";
            String content = apiClient.fetchInfo();

            if (content != null) {

                JSONArray jsonArr = new JSONArray(content);

                // Only the first element is read; an empty array leaves the remote code at its
                // previous value, 0 for a new checker.
                if (jsonArr.length() > 0) {
                    JSONObject json = jsonArr.getJSONObject(0);
                    checker.remoteVersionCode = Integer.parseInt(json.optString("verCode"));
                    checker.remoteVersionName = json.optString("verName");
                    // Notes are split on '*', so "fix A*fix B" gives two notes.
                    releaseNotes = json.optString("info").split("\\*");
                }

                if (checker.localVersionCode < checker.remoteVersionCode) {
                    isNewVersion = 1;
                }

                // The check time is saved whenever an answer arrived, whether or not it held a
                // newer version.
                SharedPreferences.Editor editor = Constants.prefs.edit();
                editor.putLong(Constants.prefLastUpdateTime, System.currentTimeMillis());
                editor.commit();
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return -1;
        } catch (Exception e) {
            e.printStackTrace();
            return -2;
        }
        return isNewVersion;
    }

    @Override
    protected final Object doInBackground(Object... params) {
        return checkVersion();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Without showProgress no dialog is created, and onPostExecute skips the dismiss because
        // the field stays null.
        if (checker.showProgress) {
            progressDialog = DialogUtils.showMessageDialog(checker.activity, "正在检查...");
        }
    }

    @Override
    protected final void onPostExecute(Object result) {
        Integer res = (Integer) result;

        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        // Only result 1 opens the dialog; 0, -1 and -2 fall through to the up-to-date toast, which
        // shows only when showProgress is set.
        if (res.intValue() == 1) {
            StringBuffer msg = new StringBuffer();
            for (int i = 0; i < releaseNotes.length; i++) {
                // Notes are numbered from 1, each on its own line, so two notes become "\n1.fix
                // A\n2.fix B".
                msg.append("\n" +(i + 1) + "." + releaseNotes[i]);
            }

            Dialog dialog = DialogUtils.showTwoButtonDialog(
                checker.activity,
                "版本更新",
                "新版本：" + checker.remoteVersionName + "\n当前版本：" + checker.localVersionName + msg.toString(),
                "更新", "取消");
            Button bt1 = (Button) dialog.findViewById(R.id.bt1);
            // The listener receives the dialog so it can dismiss it before starting the download.
            bt1.setOnClickListener(new DownloadConfirmListener(this, dialog));

        } else if (checker.showProgress) {
            ToastUtils.show(checker.activity, "当前已为最新版", 1500L);
        }
    }
}
