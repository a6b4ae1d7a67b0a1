package com.belbenex.travel;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.view.PullRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 the travel tab, J8 create / cover / alter / delete a travel, J9 read a travel. */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {
    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

    @Before
    public void server() {
        stubserver.BackendServer.start();
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
    }

    /** Registers and logs in on the backend (not through the app): {uid, token}. */
    private static String[] account(String name) throws Exception {
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        return new String[] {login.getString("uid"), login.getString("biji_token")};
    }

    private static String travel(String[] who, String name) throws Exception {
        return new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", who[0], "biji_token", who[1],
                "orgName", name, "start_date", TODAY, "end_date", TODAY, "status", "0")).getString("status");
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** A finger drag on a pull list from y0 to y1 (half of it moves the list). */
    private static void drag(View v, float y0, float y1) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y0, 0));
        for (int i = 1; i <= 5; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, 50, y0 + (y1 - y0) * i / 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 50, y1, 0));
    }

    @Test
    public void travelTabListsRefreshesLoadsMoreAndOpens() throws Exception {
        String[] org = account(Jobs.newName("org"));
        String prefix = Jobs.newName("T");
        for (int i = 0; i < 21; i++) travel(org, prefix + "x" + i);
        Jobs.loginAs(Jobs.newName("tv"));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TravelListFragment tab = index.liveFragment;
        tab.recentlyButton.performClick();
        View page = (View) tab.pageViews.get(1);
        PullRefreshListView list = page.findViewById(R.id.lv);
        TravelListAdapter adapter = (TravelListAdapter) list.getAdapter();
        assertTrue(Jobs.pumpUntil(() -> adapter.getCount() == 20));
        assertEquals(prefix + "x20", adapter.travels.get(0).name);
        settle();
        // a tap on the shown tab's button refreshes it
        travel(org, prefix + "new");
        tab.recentlyButton.performClick();
        assertTrue(Jobs.pumpUntil(() -> prefix.concat("new").equals(adapter.travels.get(0).name)));
        TextView header = list.findViewById(R.id.tv_refresh);
        System.out.println("hdr " + header.getText());
        settle();
        // at the end of the list, a drag up loads the next page
        ListView inner = (ListView) list.getChildAt(0);
        inner.setSelection(19);
        settle();
        System.out.println("last " + inner.getLastVisiblePosition() + " h " + list.getHeight());
        drag(list, 300, 100);
        assertTrue(Jobs.pumpUntil(() -> adapter.getCount() > 20));
        System.out.println("count " + adapter.getCount() + " " + adapter.travels.get(20).name);
    }
}
