package com.belbenex.travel;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static org.robolectric.Shadows.shadowOf;

/** Test helpers shared by the job tests: the main looper, started activities, a logged-in user. */
final class Jobs {
    static final String API = "http://www.service.example/api/202/travel_diary.php";

    private Jobs() {
    }

    /** Lets background tasks run for a while, running what they post to the main thread. */
    static void pump(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Pumps until the condition holds (at most 10 s); returns whether it did. */
    static boolean pumpUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            if (done.getAsBoolean()) return true;
            pump(50);
        }
        return done.getAsBoolean();
    }

    /** The activity started last (popped), or null. */
    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A user name no other test uses. */
    static String newName(String prefix) {
        return prefix + Long.toString(System.nanoTime() % 100000000L, 36);
    }

    /** One form POST to the backend stand-in as a client other than the app (test setup). */
    static String post(String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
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
        try (Scanner s = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A")) {
            return s.hasNext() ? s.next() : "";
        }
    }

    /** Registers name (password "secret1") on the backend and logs in through LoginActivity. */
    static String loginAs(String name) throws Exception {
        stubserver.BackendServer.start();
        post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_username)).setText(name);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret1");
        login.findViewById(R.id.bt_login).performClick();
        if (!pumpUntil(() -> activeUserId() != null)) throw new AssertionError("log-in failed for " + name);
        return activeUserId();
    }

    /** The uid of the active row of the local user table, or null when nobody is logged in. */
    static String activeUserId() {
        DbAccess db = new DbAccess(RuntimeEnvironment.getApplication());
        com.belbenex.travel.bean.UserBean user = (com.belbenex.travel.bean.UserBean) db.queryFirst(
                TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "='1'", null);
        db.database.close();
        return user == null ? null : user.u_id;
    }
}
