package com.belbenex.travel;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belbenex.travel.util.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J14, J15: a user's page, the personal tab, friends lists, edit one's profile, upload an avatar. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    static class T { static long last = System.currentTimeMillis(); static boolean t() { long n = System.currentTimeMillis(); System.err.println("TIMING " + (n - last) + " at " + new Throwable().getStackTrace()[1].getLineNumber()); last = n; return true; } }
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubserver.BackendServer.start();
    }

    /** Registers name on the backend and logs it in as another client: {uid, token}. */
    private static String[] account(String name) throws Exception {
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject r = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        return new String[] {r.getString("uid"), r.getString("biji_token")};
    }

    private static JSONObject member(String uid) throws Exception {
        return new JSONObject(Jobs.post("method_name", "member", "uid", uid));
    }

    private static String toast() throws Exception {
        java.lang.reflect.Field f = com.belbenex.travel.view.ToastUtils.class.getDeclaredField("toastView");
        f.setAccessible(true);
        return ((TextView) f.get(null)).getText().toString();
    }

    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void userPageShowsDiariesTravelsAndFollows() throws Exception {
        String boName = Jobs.newName("bo");
        String[] bo = account(boName);
        for (int i = 1; i <= 2; i++)
            Jobs.post("method_name", "diary", "login_uid", bo[0], "biji_token", bo[1], "content", "day " + i,
                    "datetime", "2024-05-0" + i + " 10:00:00");
        Jobs.post("method_name", "cOrg", "login_uid", bo[0], "biji_token", bo[1], "orgName", "Lakes",
                "start_date", "2024-05-01", "end_date", "2024-05-03");
        Jobs.loginAs(Jobs.newName("al"));

        // as DiaryUserClickListener opens it from a diary row
        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", bo[0]).putExtra("user_name", boName)).setup().get();
        assertTrue(T.t() && Jobs.pumpUntil(() -> page.diariesFragment.diaryCount == 2 && page.isSelf));
        assertEquals(boName, page.titleView.getText().toString());
        assertEquals("2\n笔记", page.diariesButton.getText().toString());
        assertTrue(page.travelsButton.getText().toString().startsWith("1"));
        assertEquals(View.GONE, page.alterButton.getVisibility());
        assertEquals("关注", page.followButton.getText().toString());

        page.followButton.performClick();
        assertEquals("取消关注", page.followButton.getText().toString());
        assertTrue(T.t() && Jobs.pumpUntil(() -> page.isSelf));
        assertEquals(1, member(bo[0]).getInt("fansCount"));

        page.travelsButton.performClick();
        assertTrue(T.t() && Jobs.pumpUntil(() -> page.travelsFragment.adapter != null && page.travelsFragment.adapter.itemCount == 1));
    }

    @Test
    public void personalTabShowsOwnCountsAndItsButtonsOpenScreens() throws Exception {
        String[] bo = account(Jobs.newName("bo")), cy = account(Jobs.newName("cy"));
        String name = Jobs.newName("al"), me = Jobs.loginAs(name);
        Jobs.post("method_name", "addInterest", "login_uid", cy[0], "biji_token", cy[1], "add_uid", me);
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = c.get();
        index.personalButton.performClick();
        UserFragment tab = index.personalFragment;
        assertTrue(T.t() && Jobs.pumpUntil(() -> "1".equals(tab.friendCount)));
        assertTrue(tab.isVisible());
        assertEquals(name, tab.titleView.getText().toString());
        assertEquals("0\n笔记", tab.diariesButton.getText().toString());

        // following someone on his page shows in the tab's counts when the index comes back
        c.pause();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", bo[0]).putExtra("user_name", "bo")).setup().get();
        assertTrue(T.t() && Jobs.pumpUntil(() -> page.isSelf));
        page.followButton.performClick();
        assertTrue(T.t() && Jobs.pumpUntil(() -> page.isSelf));
        c.resume();
        assertTrue(T.t() && Jobs.pumpUntil(() -> "2".equals(tab.friendCount)));
        assertEquals("1", tab.followCount);

        tab.friendsButton.performClick();
        Intent friends = Jobs.nextStarted();
        assertEquals(UserFriendActivity.class.getName(), started(friends));
        assertEquals(me, friends.getStringExtra("uid"));
        assertEquals("1", friends.getStringExtra("fansCount"));
        tab.settingsButton.performClick();
        assertEquals(SettingsActivity.class.getName(), started(Jobs.nextStarted()));
        tab.messageButton.performClick();
        assertEquals(MessageActivity.class.getName(), started(Jobs.nextStarted()));
        tab.alterButton.performClick();
        assertEquals(AlterUserInfosActivity.class.getName(), started(Jobs.nextStarted()));
        tab.writeButton.performClick();
        assertEquals(DiaryPublishActivity.class.getName(), started(Jobs.nextStarted()));
    }

    @Test
    public void friendsListsFollowAndUnfollowPerRow() throws Exception {
        String boName = Jobs.newName("bo"), cyName = Jobs.newName("cy");
        String[] bo = account(boName), cy = account(cyName);
        String me = Jobs.loginAs(Jobs.newName("al"));
        Jobs.post("method_name", "addInterest", "login_uid", cy[0], "biji_token", cy[1], "add_uid", me);
        Jobs.post("method_name", "diary", "login_uid", cy[0], "biji_token", cy[1], "content", "hello lake",
                "datetime", "2024-05-01 10:00:00");
        UserFriendActivity friends = Robolectric.buildActivity(UserFriendActivity.class, new Intent(app, UserFriendActivity.class)
                .putExtra("uid", me).putExtra("username", "al").putExtra("followCount", "0").putExtra("fansCount", "1"))
                .setup().get();
        assertTrue(T.t() && Jobs.pumpUntil(() -> friends.followsFragment.emptyText.getVisibility() == View.VISIBLE));
        assertEquals("没有关注的人", friends.followsFragment.emptyText.getText().toString());

        friends.fansButton.performClick();
        UserFriendFragment fans = friends.fansFragment;
        assertTrue(T.t() && Jobs.pumpUntil(() -> fans.adapter != null && fans.adapter.count == 1));
        Jobs.pump(100);
        View row = fans.listView.getChildView(0);
        assertEquals(cyName, ((TextView) row.findViewById(R.id.tv_traveller_name)).getText().toString());
        assertEquals("hello lake", ((TextView) row.findViewById(R.id.tv_latest_diary_content)).getText().toString());
        row.findViewById(R.id.ib_attention).performClick();
        assertTrue(T.t() && Jobs.pumpUntil(() -> row.findViewById(R.id.ib_attention).isEnabled()));
        assertEquals("关注成功", toast());
        assertEquals(1, member(me).getInt("personCount"));
        row.findViewById(R.id.ib_attention).performClick();
        assertTrue(T.t() && Jobs.pumpUntil(() -> row.findViewById(R.id.ib_attention).isEnabled()));
        assertEquals("已取消关注", toast());
        assertEquals(0, member(me).getInt("personCount"));

        // a row opens that user's page with the row's counts
        ((android.widget.AdapterView<?>) row.getParent()).performItemClick(row, 0, 0);
        Intent user = Jobs.nextStarted();
        assertEquals(UserActivity.class.getName(), started(user));
        UserActivity page = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        assertEquals(cyName, page.titleView.getText().toString());
        assertEquals("1", page.diaryCount);
    }
}
