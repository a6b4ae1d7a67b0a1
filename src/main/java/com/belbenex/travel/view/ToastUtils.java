/*
 * Shows one text toast at a time as a custom window view rather than through the Toast class. show
 * adds the view on first use, or reuses it and cancels the pending dismissal. It then sets the
 * text and schedules ToastDismissTask. postDismiss runs that task through the handler. All state
 * is static and shared by every caller.
 */
package com.belbenex.travel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.belbenex.travel.R;
import com.belbenex.travel.app.App;

public final class ToastUtils {
    static final Runnable dismissTask = new ToastDismissTask();
    /**
     * Created when the class loads, so it uses the looper of the thread that first touches
     * ToastUtils.
     */
    private static final Handler handler = new Handler();
    static TextView toastView;
    static WindowManager windowManager;

    public static void postDismiss() {
        handler.post(dismissTask);
    }

    public static void show(Context context, String hint, long delay) {
        if (toastView == null) {
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.WRAP_CONTENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Neither focusable nor touchable, so input goes to the windows beneath.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
            params.format = PixelFormat.RGBA_8888;
            params.windowAnimations = R.style.Toast;
            params.type = WindowManager.LayoutParams.TYPE_TOAST;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            // With bottom gravity this places the toast 72 dp above the bottom edge.
            params.y = (int) (App.density * 72.0f);
            toastView = new TextView(context);
            toastView.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            toastView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
            toastView.setBackgroundResource(R.drawable.bg_toast);
            toastView.setGravity(Gravity.CENTER);
            toastView.setTextColor(Color.WHITE);
            // Kept so that ToastDismissTask can remove the view through the same window manager.
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.addView(toastView, params);
        } else {
            // Reusing the view cancels the earlier timer, so the new delay starts fresh.
            handler.removeCallbacks(dismissTask);
        }
        toastView.setText(hint);
        // A delay of 0 keeps the toast until postDismiss() is called
        if (delay != 0) {
            handler.postDelayed(dismissTask, delay);
        }
    }
}
