/*
 * Holds the state of one update check: the activity to report on, the local and remote version
 * code and name, and whether progress and up-to-date messages show. checkForUpdate sets the first
 * two and starts VersionCheckTask, which fills in the version fields.
 */
package com.belbenex.travel;

import android.app.Activity;

public final class AppUpdateChecker {
    
    Activity activity;
    
    int localVersionCode;
    
    String localVersionName;
    
    int remoteVersionCode;
    
    String remoteVersionName;

    // 用于启动时检查更新，不显示正在检查更新和最新版提示
    boolean showProgress;
    
    public AppUpdateChecker() {
        showProgress = true;
    }
    
    // 如果当前有新版本，就更新。如果没有，就提示。
    public final void checkForUpdate(Activity act, boolean showProgress) {
        this.activity = act;
        this.showProgress = showProgress;
        new VersionCheckTask(this).execute(new String[0]);
    }
}
