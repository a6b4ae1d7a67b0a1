package com.belbenex.travel.view;

import android.content.Context;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbenex.travel.R;
import com.belbenex.travel.app.App;

/**
 * Process-wide single toast, shown by adding a TextView directly to the WindowManager.
 */
public final class ToastUtils {
    static final Runnable dismissTask = new ToastDismissTask();
    private static final Handler handler = new Handler();
    static TextView toastView;
    static WindowManager windowManager;

    public static void postDismiss() {
        handler.post(dismissTask);
    }

    public static void show(Context context, String hint, long delay) {
        // The view is built and added only once. While it is shown, a new call replaces the text
        // and cancels the pending dismissal.
        if (toastView == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = -2;
            params.height = -2;
            params.flags = 24;
            params.format = 1;
            params.windowAnimations = R.style.Toast;
            params.type = 2005;
            params.gravity = 81;
            params.y = (int) (App.density * 72.0f);
            toastView = new TextView(context);
            toastView.setLayoutParams(new WindowManager.LayoutParams(-2, -2));
            toastView.setTextSize(1, 14.0f);
            toastView.setBackgroundResource(R.drawable.bg_toast);
            toastView.setGravity(17);
            toastView.setTextColor(-1);
            // The WindowManager comes from the first caller's context, and later contexts go
            // unused until the view is dismissed.
            windowManager = (WindowManager) context.getSystemService("window");
            windowManager.addView(toastView, params);
        } else {
            handler.removeCallbacks(dismissTask);
        }
        toastView.setText(hint);
        // A delay of 0 keeps the toast until postDismiss() is called
        if (delay != 0) {
            handler.postDelayed(dismissTask, delay);
        }
    }
}
