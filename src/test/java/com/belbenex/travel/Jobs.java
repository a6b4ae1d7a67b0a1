/*
 * Static helpers for Robolectric tests: they drive the main looper and the background pool, log a
 * fresh user in through the real login screen, read the app's static toast view by reflection, and
 * send form or multipart requests straight to the API URL to set up server state. pump is the base
 * loop that finishTasks and pumpUntil build on. loginAs registers the user with post, then waits
 * on activeUserId until the local user table shows the login. resetToast and toast share one
 * static field, so a test clears it before expecting a new toast.
 */
package com.belbenex.travel;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.view.ToastUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test helpers shared by the job tests: the main looper, started activities, a logged-in user, the toast. */
final class Jobs {
    /**
     * Both post and multipart send here; loginAs starts stubserver.BackendServer before its first
     * post, so callers of post or multipart need that server running.
     */
    static final String API = "http://www.service.example/api/202/travel_diary.php";

    private Jobs() {
    }

    /** Lets background tasks run for a while, running what they post to the main thread. */
    static void pump(long millis) throws InterruptedException {
        // Sleeping in 50 ms steps gives executor threads real time to work, while idle() runs what
        // they posted to the main looper. With millis of 0 or less the body never runs, and the
        // loop can overrun millis by one step.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Pumps until no background task runs and the main thread has had nothing to do for 300 ms (at
     * most 10 s), so no list load or picture of a test reaches the next one.
     */
    static void finishTasks() throws InterruptedException {
        // EXECUTOR is private to BackgroundTask and read by reflection, so renaming or retyping it
        // breaks this helper at run time rather than at compile time.
        java.util.concurrent.ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(
                com.belbenex.travel.util.BackgroundTask.class, "EXECUTOR");
        int quiet = 0;
        // quiet counts checks in a row that found both the pool and the main looper idle. Each
        // check is followed by a 50 ms pump, so six in a row is about 300 ms of calm, and any busy
        // check resets it to 0. Reaching 10 s just returns without failing.
        for (long end = System.currentTimeMillis() + 10000; quiet < 6 && System.currentTimeMillis() < end; ) {
            quiet = pool.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
            pump(50);
        }
    }

    /** Pumps until the condition holds (at most 10 s); returns whether it did. */
    static boolean pumpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) return true;
            pump(50);
        }
        // One last check after the timeout catches a condition that became true during the final
        // pump.
        return done.getAsBoolean();
    }

    /** The activity started last (popped), or null. */
    static Intent nextStarted() {
        // Each call consumes one recorded start, so a test that inspects the same intent twice
        // must keep the first result.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A user name no other test uses. */
    static String newName(String prefix) {
        // The remainder is below 100000000, and 36^5 is 60466176, so the suffix has at most six
        // base-36 characters.
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** One form POST to the backend stand-in as a client other than the app (test setup). */
    static String post(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        // fields are name/value pairs, so an odd count throws on fields[i + 1]. Only values are
        // URL-encoded and names go in raw; post("a", "x y") sends a=x+y.
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
                    .append(java.net.URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL(API).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // With the \A delimiter the whole response is one token, and an empty body gives "".
        // getInputStream throws for an HTTP error status.
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Registers name (password "secret1") on the backend and logs in through LoginActivity. */
    static String loginAs(String name) throws Exception {
        stubserver.BackendServer.start();
        // The registration reply is not checked; a failed registration only shows up as the log-in
        // timeout below.
        post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.bt_login).performClick();
        // The click logs in asynchronously, so success is seen by polling the local user table
        // rather than the screen.
        if (!pumpUntil(() -> activeUserId() != null)) throw new AssertionError("log-in failed for " + name);
        return activeUserId();
    }

    /** The uid of the active row of the local user table, or null when nobody is logged in. */
    static String activeUserId() {
        DbAccess db = new DbAccess(RuntimeEnvironment.getApplication());
        com.belbenex.travel.bean.UserBean user = (com.belbenex.travel.bean.UserBean) db.queryFirst(
                TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "='1'", null);
        // Each call opens its own DbAccess and closes it, so repeated polls from pumpUntil leave
        // no database open.
        db.database.close();
        return user == null ? null : user.u_id;
    }

    /**
     * Forgets the app's toast view (ToastUtils.toastView). It is static, so one left by an earlier test
     * belongs to a window whose looper was reset: showing or dismissing it again fails in ViewRootImpl.
     */
    static void resetToast() {
        ReflectionHelpers.setStaticField(ToastUtils.class, "toastView", null);
    }

    /** The text of the app's own toast (ToastUtils), or null when none is shown. */
    static String toast() {
        TextView view = ReflectionHelpers.getStaticField(ToastUtils.class, "toastView");
        return view == null ? null : view.getText().toString();
    }

    /** A finger drag on a view (a pull list) from y0 to y1. */
    static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        // All events share down time t, and event times run t, t+20 … t+100, then t+120 for the
        // up, with x fixed at 50. With y0=100 and y1=600 the moves reach 200, 300, 400, 500 and
        // 600.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    /** One multipart POST to the backend stand-in, with a JPEG file part unless file is null (test setup). */
    static void multipart(String fileField, byte[] file, String... fields) throws Exception {
        // The nanoTime suffix makes the boundary unlikely to occur inside the field values or JPEG
        // bytes. Values are written as given, without escaping.
        String b = "----b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2)
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\"\r\n\r\n"
                    + fields[i + 1] + "\r\n").getBytes(StandardCharsets.UTF_8));
        if (file != null) {
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fileField + "\"; filename=\"p.jpg\"\r\n"
                    + "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
            body.write(file);
            body.write("\r\n".getBytes(StandardCharsets.UTF_8));
        }
        // The trailing "--" after the boundary ends the multipart body.
        body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(API).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        // The check is a plain text match on "status":1, so a reply with a space after the colon
        // fails it.
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":1"));
    }

    /** A small JPEG (w x h, black), as a camera or another client would make it. */
    static byte[] blackJpeg(int w, int h) throws Exception {
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        // A new BufferedImage has all pixels zero, which is black, and ImageIO's jpg writer
        // encodes it into jpg.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        return jpg.toByteArray();
    }

    /** An app the package manager offers for an intent (a share target). */
    static ResolveInfo target(String pkg, String activity, String label) {
        // Only the package, the activity name and nonLocalizedLabel are filled in. Anything that
        // reads other ResolveInfo fields gets their defaults.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = activity;
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.nonLocalizedLabel = label;
        return info;
    }
}
