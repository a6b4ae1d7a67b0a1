/*
 * Boots the app from its launcher intent twice against the stub backend, the second time with the
 * first-open flag cleared, and follows the activities each run starts for a fixed stretch of
 * wall-clock time. Every activity reached is built, resumed and idled. Those still open at the end
 * have their visible texts printed and their decor view drawn to a numbered PNG. Native graphics
 * mode and the w360dp-h640dp-xhdpi qualifier make the drawing real pixels at a fixed screen size.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbenex.travel.util.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command's host (README): boots the app from its launcher the way a phone does, once as
 * a first open and once as a later open. For each screen it reaches it prints the activity's name
 * and visible texts and writes a PNG under target/screens. Run: mvn test -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Counts screenshots across both boots, so file numbers keep rising and the second run never
     * overwrites the first.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        stubserver.BackendServer.start();
        System.out.println("== first open");
        boot(6000);
        System.out.println("== later open");
        // The first boot has assigned prefs by now; commit() writes synchronously, so the second
        // boot sees the flag cleared.
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        boot(6000);
    }

    /** Starts the launcher activity and every activity the app starts after it, for a while. */
    private void boot(long millis) throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<Activity> shown = new ArrayList<>();
        open(launch, shown);
        // Polls every 100 ms for the given time, about 60 passes for 6000; each pass runs posted
        // main-thread work such as delayed screen changes and opens at most one newly started
        // activity.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                open(next, shown);
            }
        }
        for (Activity a : shown) {
            // Activities that finished along the way are not reported.
            if (!a.isFinishing()) report(a);
        }
    }

    private void open(Intent intent, List<Activity> shown) throws Exception {
        // Loads the class named in the intent's component; a class that is not an Activity throws
        // here.
        Class<? extends Activity> c = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(c, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("-> " + c.getSimpleName() + (a.isFinishing() ? " (finished at once)" : ""));
        shown.add(a);
    }

    private void report(Activity a) throws Exception {
        View root = a.getWindow().getDecorView();
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        System.out.println("screen " + a.getClass().getSimpleName() + ": " + texts);
        // The bitmap matches the laid-out window; at xhdpi density 2 the 360x640dp screen is up to
        // 720x1280 pixels, and a zero size would make createBitmap throw.
        Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(b));
        new File("target/screens").mkdirs();
        // Names files by shot number and screen, for example "target/screens/3-LoginActivity.png".
        String name = "target/screens/" + (++shot) + "-" + a.getClass().getSimpleName() + ".png";
        try (FileOutputStream out = new FileOutputStream(name)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   " + name);
    }

    private static void collect(View v, List<String> texts) {
        // isShown is false when the view or any ancestor is hidden, so whole hidden subtrees are
        // skipped.
        if (!v.isShown()) return;
        // Buttons and EditTexts are TextViews too, so their labels and contents are collected;
        // empty texts are skipped.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            texts.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), texts);
        }
    }
}
