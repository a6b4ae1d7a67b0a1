/*
 * Sets up process-wide state when the application starts. onCreate stores the instance in a static
 * field and opens the shared preferences into Constants.prefs. It also records screen size and
 * density in static fields, with width never above height, and installs itself as the default
 * handler for uncaught exceptions, passing each one on to the handler that was there before. The
 * static fields hold their default values until onCreate has run.
 */
package com.belbenex.travel.app;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

import com.belbenex.travel.R;
import com.belbenex.travel.util.Constants;

public class App extends Application implements Thread.UncaughtExceptionHandler {

    public static float density;    // 屏幕密度比例因子
    public static int densityDpi;   // 屏幕像素密度 px/inch
    public static float screenInches;
    public static float screenWidth;
    public static float screenHeight;

    public static Application app;

    private Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void onCreate() {
        super.onCreate();

        app = this;

        // The preferences file name comes from a string resource and is opened in private mode.
        Constants.prefs = getSharedPreferences(getString(R.string.sp_name), Context.MODE_PRIVATE);

        // 取屏幕尺寸及像素密度
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        display.getMetrics(dm);
        float xDpi = dm.xdpi;
        float yDpi = dm.ydpi;

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;

        // Swaps without a temporary: for 1920 by 1080, height becomes 3000, width becomes 3000 −
        // 1920 = 1080, then height becomes 3000 − 1080 = 1920.
        if (screenWidth > screenHeight) {
            // 交换宽高,保证宽度不大于高度
            screenHeight = screenWidth + screenHeight;
            screenWidth = screenHeight - screenWidth;
            screenHeight = screenHeight - screenWidth;
        }

        density = dm.density;
        densityDpi = dm.densityDpi;

        // 计算屏幕英寸数
        float w = screenWidth / xDpi;
        float h = screenHeight / yDpi;
        // The diagonal is rounded to a whole number of inches; 2.5 by 4.4 inches gives about 5.06,
        // stored as 5.
        screenInches = (float) Math.rint(Math.sqrt(w * w + h * h));

        // Logs uncaught exceptions, then hands them on to the previous default handler.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {

        Log.e("00000", "uncaughtException:\n-----------------------");
        ex.printStackTrace();
        Log.e("00000", "-----------------------");
        // With no earlier handler, the exception stops here once it has been logged.
        if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
    }

}
