/*
 * Runs the travel features against the backend server under Robolectric. It covers the travel
 * tab's pages with refresh, paging, retry and log-in prompts; creating and altering travels with
 * their dates and cover; deleting them; and reading a travel with its organiser, following and
 * sharing. The helpers put data straight on the backend with Jobs.post and Jobs.multipart. me()
 * instead logs in through the app, so the local database's active user row holds the uid and token
 * later requests reuse. Each test starts with the server running, the first-open flag off and
 * external storage mounted with space registered. settle() advances the main looper, and
 * Jobs.pumpUntil waits for asynchronous loads before rows are read.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.view.PullRefreshListView;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7 the travel tab, J8 create / cover / alter / delete a travel, J9 read a travel, follow its organiser, share it. */
@RunWith(RobolectricTestRunner.class)
public class TravelJobsTest {
    /**
     * The day format that backend dates and the create screen's date buttons are compared in, as
     * text.
     */
    static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");
    static String TODAY;

    @Before
    public void server() throws Exception {
        // Recomputed before each test, so a run that crosses midnight compares against the current
        // day.
        TODAY = DAY.format(new Date());
        Jobs.resetToast();
        stubserver.BackendServer.start();
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Block counts are registered for the external storage directory so code that checks its
        // space finds some.
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 10000, 10000);
    }

    /** Registers and logs in on the backend (not through the app): {uid, token}. */
    private static String[] account(String name) throws Exception {
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        // The login reply carries the uid, and the token under biji_token. Every later request
        // passes these two as login_uid and biji_token.
        return new String[] {login.getString("uid"), login.getString("biji_token")};
    }

    /** Logs in through the app: {uid, token} of the active user. */
    private static String[] me() throws Exception {
        Jobs.loginAs(Jobs.newName("me"));
        DbAccess db = new DbAccess(RuntimeEnvironment.getApplication());
        // The active user is the row whose active column is '1'. The database is closed right
        // after this one read.
        UserBean u = (UserBean) db.queryFirst(TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "='1'", null);
        db.database.close();
        return new String[] {u.u_id, u.u_biji_token};
    }

    private static String travel(String[] who, String name) throws Exception {
        // Callers take the status field of the cOrg reply as the new travel's oid. Start and end
        // dates are both today.
        return new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", who[0], "biji_token", who[1],
                "orgName", name, "start_date", TODAY, "end_date", TODAY, "status", "0")).getString("status");
    }

    /** A diary of the travel, with a small JPEG when picture is set (multipart, as the app sends it). */
    private static void diary(String[] who, String oid, String content, String datetime, boolean picture) throws Exception {
        // A null file sends the diary without a picture; otherwise the JPEG from
        // Jobs.blackJpeg(40, 30) goes as image[].
        Jobs.multipart("image[]", picture ? Jobs.blackJpeg(40, 30) : null, "method_name", "diary", "login_uid", who[0],
                "biji_token", who[1], "oid", oid, "content", content, "datetime", datetime);
    }

    /** The travels of a user as the backend lists them (seaUserAddOrg), as JSON text. */
    private static String travelsOf(String[] who) throws Exception {
        return Jobs.post("method_name", "seaUserAddOrg", "uid", who[0], "login_uid", who[0], "biji_token", who[1]);
    }

    /** Runs what is due within the next second (delayed posts, animations). */
    private static void settle() {
        // Moves the main looper's clock one second ahead, running everything due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static ListView inner(PullRefreshListView list) {
        // The rows sit in the ListView at child 0 of the PullRefreshListView, so row views are
        // read and tapped through it.
        return (ListView) list.getChildAt(0);
    }

    /** Taps row i of a list (or grid) the way a finger does: the list's item click. */
    private static void tapRow(AdapterView<?> list, int i) {
        // getChildAt counts only the shown children, so i is offset by the first visible position.
        // Row i must be on screen, or the child is null.
        list.performItemClick(list.getChildAt(i - list.getFirstVisiblePosition()), i, list.getItemIdAtPosition(i));
    }

    private static <T extends Activity> T open(Class<T> type, Intent started) {
        // Checks that the intent targets type before building from it, so a wrong screen fails
        // right here.
        assertEquals(type.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(type, started).setup().get();
    }

    /** Picks a day in the create screen's date dialog opened by button. */
    private static void pickDate(TravelCreateActivity a, View button, Calendar day) {
        button.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((DatePicker) d.findViewById(R.id.dp_date)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        d.findViewById(R.id.bt_ok).performClick();
        assertFalse(d.isShowing());
    }

    private static Calendar inDays(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, n);
        return c;
    }

    /** The list of the popup menu shown last. */
    private static ListView popupList() {
        // Popups have their own window roots. Every root is searched for lv_pw and the last match
        // is kept; the result is null when no popup is shown.
        WindowManagerGlobal g = WindowManagerGlobal.getInstance();
        ListView found = null;
        for (String n : g.getViewRootNames()) {
            View v = g.getRootView(n).findViewById(R.id.lv_pw);
            if (v != null) found = (ListView) v;
        }
        return found;
    }

    @Test
    public void travelTabListsRefreshesLoadsMoreAndOpens() throws Exception {
        String[] org = account(Jobs.newName("org"));
        String prefix = Jobs.newName("T");
        // 21 travels, so the first page of 20 shows them newest first, x20 down to x1.
        for (int i = 0; i < 21; i++) travel(org, prefix + "x" + i);
        Jobs.loginAs(Jobs.newName("tv"));
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TravelListFragment tab = index.travelListFragment;
        tab.recentlyButton.performClick();
        // pageViews holds the tab's three pages; index 1 is the page recentlyButton shows, and its
        // adapter fills asynchronously.
        View page = (View) tab.pageViews.get(1);
        PullRefreshListView list = page.findViewById(R.id.lv);
        TravelListAdapter adapter = (TravelListAdapter) list.getAdapter();
        assertTrue(Jobs.pumpUntil(() -> adapter.getCount() == 20));
        assertEquals(prefix + "x20", adapter.travels.get(0).name);
        // The first drawn row matches the adapter's first item, so the newest travel is on top.
        assertEquals(prefix + "x20", ((TextView) inner(list).getChildAt(0).findViewById(R.id.tv_travel_name)).getText());
        settle();
        // a tap on the shown tab's button pulls it to refresh
        travel(org, prefix + "new");
        tab.recentlyButton.performClick();
        assertTrue(Jobs.pumpUntil(() -> (prefix + "new").equals(adapter.travels.get(0).name)));
        assertEquals("刷新成功", ((TextView) list.findViewById(R.id.tv_refresh)).getText());
        settle();
        // at the end of the list a drag up loads the next page
        inner(list).setSelection(19);
        settle();
        Jobs.drag(list, 370, 30);
        assertTrue(Jobs.pumpUntil(() -> adapter.getCount() > 20));
        // Trace: after "new" is added, the refreshed page is new, x20..x2, which is 20 rows. The
        // next page therefore begins at x1, at index 20.
        assertEquals(prefix + "x1", adapter.travels.get(20).name);
        assertEquals("获取成功", ((TextView) list.findViewById(R.id.tv_load_next)).getText());
        // tapping a travel opens it
        inner(list).setSelection(0);
        settle();
        tapRow(inner(list), 0);
        Intent opened = Jobs.nextStarted();
        assertEquals(TravelContentActivity.class.getName(), opened.getComponent().getClassName());
        // The whole TravelBean travels as a parcelable under the key TravelBean.
        assertEquals(prefix + "new", ((TravelBean) opened.getParcelableExtra("TravelBean")).name);
        // nobody followed yet: the friends page says so
        tab.friendButton.performClick();
        TextView empty = ((View) tab.pageViews.get(2)).findViewById(R.id.tv);
        assertTrue(Jobs.pumpUntil(() -> empty.getVisibility() == View.VISIBLE && "没有旅行".contentEquals(empty.getText())));
        // The empty-list text is disabled, unlike the retry and log-in texts, which act on a tap.
        assertFalse(empty.isEnabled());
    }

    @Test
    public void travelTabAsksLoginAndRetriesAfterNetworkFailure() throws Exception {
        // no network: the first pages offer a retry
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // The real network infos are kept so they can be put back after the offline part.
        android.net.NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI), mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // With both wifi and mobile info null the app sees no connection, and the page offers its
        // retry text instead of rows.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TravelListFragment tab = index.travelListFragment;
        tab.recentlyButton.performClick();
        View page = (View) tab.pageViews.get(1);
        TextView retry = page.findViewById(R.id.tv);
        assertTrue(Jobs.pumpUntil(() -> retry.getVisibility() == View.VISIBLE));
        assertEquals("点击重新加载", retry.getText().toString());
        // back online, a tap on it loads the page
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
        // A travel is created first so the retried load has a row to show.
        travel(account(Jobs.newName("org")), Jobs.newName("T"));
        retry.performClick();
        PullRefreshListView list = page.findViewById(R.id.lv);
        assertTrue(Jobs.pumpUntil(() -> list.getAdapter().getCount() > 0));
        assertEquals(View.GONE, retry.getVisibility());
        // nobody is logged in: the friends page asks for a log-in and its text opens it
        tab.friendButton.performClick();
        TextView login = ((View) tab.pageViews.get(2)).findViewById(R.id.tv);
        assertTrue(Jobs.pumpUntil(() -> login.getVisibility() == View.VISIBLE && "点击登录".contentEquals(login.getText())));
        // Takes one started intent off, so the next read is the one the tap starts.
        Jobs.nextStarted();
        login.performClick();
        assertEquals(LoginActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
    }

    @Test
    public void createTravelWithDates() throws Exception {
        String[] me = me();
        TravelCreateActivity a = Robolectric.buildActivity(TravelCreateActivity.class).setup().get();
        String name = Jobs.newName("Trip");
        a.nameEdit.setText(name);
        a.findViewById(R.id.ib_food).performClick();
        assertEquals("标签：美食", a.typeText.getText().toString());
        // A start in two days and an end in five are already in order, so neither date is moved.
        pickDate(a, a.startDateButton, inDays(2));
        pickDate(a, a.endDateButton, inDays(5));
        assertEquals(DAY.format(inDays(2).getTime()), a.startDateButton.getText().toString());
        assertEquals(DAY.format(inDays(5).getTime()), a.endDateButton.getText().toString());
        a.startTravelButton.performClick();
        assertTrue(Jobs.pumpUntil(a::isFinishing));
        assertEquals("旅行开始了，分享一下旅行中的风景吧", Jobs.toast());
        // The new user's only travel is the first key under organize in the seaUserAddOrg reply.
        JSONObject created = new JSONObject(travelsOf(me)).getJSONObject("organize");
        JSONObject t = created.getJSONObject(created.keys().next());
        assertEquals(name, t.getString("name"));
        assertEquals(DAY.format(inDays(2).getTime()), t.getString("start_date"));
        assertEquals(DAY.format(inDays(5).getTime()), t.getString("end_date"));
        // is_private is the inverse of the public box: checked sends "0", unchecked sends "1".
        assertEquals(a.isPublicBox.isChecked() ? "0" : "1", t.getString("is_private"));
        DbAccess db = new DbAccess(a);
        UserBean u = (UserBean) db.queryFirst(TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "='1'", null);
        db.database.close();
        // Creating also writes the travel's name and id onto the active user's local row.
        assertEquals(name, u.u_travel_name);
        assertEquals(t.getString("oid"), u.u_travel_id);
    }

    @Test
    public void createTravelRefusesBadNameAndMissingDatesAndKeepsDatesInOrder() throws Exception {
        me();
        TravelCreateActivity a = Robolectric.buildActivity(TravelCreateActivity.class).setup().get();
        a.startTravelButton.performClick();
        assertEquals("请输入旅行名称", Jobs.toast());
        // A name starting with an underscore is refused as invalid; plain letters pass on to the
        // date checks.
        a.nameEdit.setText("_trip");
        a.startTravelButton.performClick();
        assertEquals("旅行名称不合法", Jobs.toast());
        a.nameEdit.setText("trip");
        a.startTravelButton.performClick();
        assertEquals("请设置旅行开始时间", Jobs.toast());
        // a start in the past becomes today
        pickDate(a, a.startDateButton, inDays(-30));
        assertEquals(TODAY, a.startDateButton.getText().toString());
        a.startTravelButton.performClick();
        assertEquals("请设置旅行结束时间", Jobs.toast());
        // an end before the start becomes the start; a start after the end becomes the end
        pickDate(a, a.startDateButton, inDays(4));
        pickDate(a, a.endDateButton, inDays(1));
        assertEquals(DAY.format(inDays(4).getTime()), a.endDateButton.getText().toString());
        pickDate(a, a.startDateButton, inDays(9));
        assertEquals(DAY.format(inDays(4).getTime()), a.startDateButton.getText().toString());
        // the date dialog's cancel leaves the dates alone
        a.endDateButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_cancel).performClick();
        assertEquals(DAY.format(inDays(4).getTime()), a.endDateButton.getText().toString());
        // None of the refusals disable the start button or close the screen.
        assertTrue(a.startTravelButton.isEnabled());
        assertFalse(a.isFinishing());
    }

    /** The index's personal tab, its travels page chosen. */
    private static UserFragment myTravelsTab() throws InterruptedException {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.personalButton.performClick();
        // The personal tab needs a logged-in user, so callers run me() first.
        Jobs.pump(300);
        index.personalFragment.travelsButton.performClick();
        return index.personalFragment;
    }

    @Test
    public void alterTravelChoosingItsCover() throws Exception {
        String[] me = me();
        // Two diaries carry a picture and one does not, so the cover chooser later offers exactly
        // two images.
        String oid = travel(me, Jobs.newName("Old"));
        diary(me, oid, "lake", TODAY + " 09:00:00", true);
        diary(me, oid, "hill", TODAY + " 10:00:00", true);
        diary(me, oid, "words only", TODAY + " 11:00:00", false);
        UserFragment mine = myTravelsTab();
        UserTravelFragment travels = mine.travelFragment;
        // The adapter of my travels starts null until the asynchronous load sets it, hence the
        // null check.
        assertTrue(Jobs.pumpUntil(() -> travels.adapter != null && travels.adapter.getCount() == 1));
        settle();
        inner(travels.listView).getChildAt(0).findViewById(R.id.ib_alter).performClick();
        Intent edit = Jobs.nextStarted();
        assertEquals(AlterTravelActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(oid, edit.<TravelBean>getParcelableExtra("TravelBean").oid);
        // the travel's own page has the same edit button
        tapRow(inner(travels.listView), 0);
        TravelContentActivity page = open(TravelContentActivity.class, Jobs.nextStarted());
        // Five rows: the header, one day heading and the three diaries.
        assertTrue(Jobs.pumpUntil(() -> page.adapter.getCount() == 5));
        page.findViewById(R.id.bt_travel_edit).performClick();
        AlterTravelActivity alter = open(AlterTravelActivity.class, Jobs.nextStarted());
        // the cover is chosen among the pictures of the travel's diaries
        alter.coverView.performClick();
        Intent choose = Jobs.nextStarted();
        ChooseTravelCoverActivity covers = open(ChooseTravelCoverActivity.class, choose);
        GridView grid = covers.findViewById(R.id.gv);
        assertTrue(Jobs.pumpUntil(() -> grid.getAdapter().getCount() == 2));
        settle();
        // The second picture's url. The tap waits until the image loader has a cache path for it.
        String url = (String) covers.covers.get(1);
        assertTrue(Jobs.pumpUntil(() -> covers.imageLoader.getCachePath(url) != null));
        tapRow(grid, 1);
        assertTrue(covers.isFinishing());
        // The chooser ends with result code 1 and the url under url. Robolectric does not carry a
        // result between activities built apart, so it is handed to AlterTravelActivity by hand,
        // which sets coverFile.
        assertEquals(1, shadowOf(covers).getResultCode());
        Intent result = shadowOf(covers).getResultIntent();
        assertEquals(url, result.getStringExtra("url"));
        shadowOf(alter).receiveResult(choose, 1, result);
        assertNotNull(alter.coverFile);
        // an empty name is refused
        alter.nameEdit.setText(" ");
        alter.findViewById(R.id.bt_save).performClick();
        assertEquals("旅行名称不能为空", Jobs.toast());
        String name = Jobs.newName("New");
        alter.nameEdit.setText(name);
        alter.summaryEdit.setText("by the lake");
        alter.findViewById(R.id.bt_save).performClick();
        assertTrue(Jobs.pumpUntil(alter::isFinishing));
        assertEquals("修改成功", Jobs.toast());
        JSONObject list = new JSONObject(travelsOf(me)).getJSONObject("organize").getJSONObject(oid);
        assertEquals(name, list.getString("name"));
        assertEquals("by the lake", list.getString("summary"));
        // The saved cover now points at an uploaded cover attachment on the backend.
        assertTrue(list.getString("pic").contains("/data/attachment/cover/"));
        // the travel's page and my travel list reload on the app's update broadcast
        assertTrue(Jobs.pumpUntil(() -> name.equals(travels.adapter.items.get(0).name)));
        // The page reloads both the header and the diaries, still five rows.
        assertTrue(Jobs.pumpUntil(() -> name.equals(page.travelBean.name) && page.adapter.getCount() == 5));
        settle();
        assertEquals(name, ((TextView) inner(page.travelListView).getChildAt(0).findViewById(R.id.tv_travel_name)).getText().toString());
    }

    @Test
    public void deleteTravelFromMyTravelsAndFromItsPage() throws Exception {
        String[] me = me();
        // second is the newer travel; it is row 0 of my list and the one the first delete removes.
        String first = travel(me, Jobs.newName("One")), second = travel(me, Jobs.newName("Two"));
        UserFragment mine = myTravelsTab();
        UserTravelFragment travels = mine.travelFragment;
        assertTrue(Jobs.pumpUntil(() -> travels.adapter != null && travels.adapter.getCount() == 2));
        // travelCount is held as text and follows the list after each delete.
        assertTrue(Jobs.pumpUntil(() -> "2".equals(mine.travelCount)));
        settle();
        // from my travel list: the row's delete button, then the menu's only item
        inner(travels.listView).getChildAt(0).findViewById(R.id.ib_delete).performClick();
        ListView menu = popupList();
        tapRow(menu, 0);
        assertTrue(Jobs.pumpUntil(() -> "删除成功".equals(Jobs.toast())));
        // Two seconds of looper time let the row removal and the count update land before they are
        // read.
        settle();
        settle();
        assertEquals(1, travels.adapter.getCount());
        assertEquals("1", mine.travelCount);
        assertFalse(travelsOf(me).contains("\"" + second + "\""));
        // from the travel's own page: delete, confirm; my list drops the row it was opened from
        tapRow(inner(travels.listView), 0);
        TravelContentActivity page = open(TravelContentActivity.class, Jobs.nextStarted());
        assertTrue(Jobs.pumpUntil(() -> page.adapter.getCount() > 0));
        page.findViewById(R.id.bt_travel_delete).performClick();
        // bt1 is the confirming button of the delete dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
        assertTrue(Jobs.pumpUntil(page::isFinishing));
        settle();
        settle();
        assertFalse(travelsOf(me).contains("\"" + first + "\""));
        // The list the page was opened from is emptied too, and it then offers its tap-to-refresh
        // text.
        assertEquals(0, travels.adapter.getCount());
        assertEquals("点击刷新", travels.emptyText.getText().toString());
    }

    @Test
    public void readTravelDiariesOrganiserFollowAndShareToWeChat() throws Exception {
        String organiser = Jobs.newName("org");
        String[] org = account(organiser);
        String name = Jobs.newName("Rich");
        String oid = travel(org, name);
        // This summary is what the WeChat share later sends as its description.
        Jobs.post("method_name", "modTravel", "login_uid", org[0], "biji_token", org[1], "oid", oid, "summary", "two days by the sea");
        String yesterday = DAY.format(inDays(-1).getTime());
        diary(org, oid, "first light", yesterday + " 06:00:00", true);
        // One picture diary yesterday and 21 text diaries today at minutes 00 to 20. The first
        // page of 20 diaries holds the picture diary and notes 0 to 18, making 23 rows with the
        // header and two day headings. The next page brings notes 19 and 20.
        for (int i = 0; i < 21; i++) diary(org, oid, "note " + i, TODAY + String.format(" 10:%02d:00", i), false);
        String[] me = me();
        // opened by its id, as a diary's travel name opens it
        TravelContentActivity a = Robolectric.buildActivity(TravelContentActivity.class,
                new Intent().putExtra("oid", oid)).setup().get();
        // header row, then each day's heading and its diaries, 20 diaries a page
        assertTrue(Jobs.pumpUntil(() -> a.adapter.getCount() == 23));
        settle();
        ListView rows = inner(a.travelListView);
        View head = rows.getChildAt(0);
        assertEquals(name, ((TextView) head.findViewById(R.id.tv_travel_name)).getText().toString());
        assertEquals(organiser, ((TextView) head.findViewById(R.id.tv_travel_creater)).getText().toString());
        assertTrue(Jobs.pumpUntil(() -> ((android.widget.ImageView) head.findViewById(R.id.iv_cover)).getDrawable() != null));
        assertEquals(yesterday, ((TextView) rows.getChildAt(1).findViewById(R.id.tv_date_flag)).getText().toString());
        assertEquals("first light", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_content)).getText().toString());
        // diaries mirrors the rows: index 3 is today's heading, after the header, yesterday's
        // heading and the picture diary.
        assertEquals(TODAY, a.diaries.get(3).date_flag);
        // the end of the list loads the next page
        rows.setSelection(22);
        settle();
        Jobs.drag(a.travelListView, 370, 30);
        assertTrue(Jobs.pumpUntil(() -> a.adapter.getCount() == 25));
        assertEquals("note 20", a.diaries.get(24).content);
        // a diary opens with the whole list
        rows.setSelection(0);
        settle();
        tapRow(rows, 2);
        Intent diary = Jobs.nextStarted();
        assertEquals(DiaryContentActivity.class.getName(), diary.getComponent().getClassName());
        // The diary screen gets the tapped position and all 25 entries, the same count as the
        // rows.
        assertEquals(2, diary.getIntExtra("index", -1));
        assertEquals(25, diary.<DiaryBean>getParcelableArrayListExtra("db_list").size());
        // the organiser's avatar opens their page, where I follow and unfollow them
        head.findViewById(R.id.iv_avatar).performClick();
        UserActivity user = open(UserActivity.class, Jobs.nextStarted());
        // followReady turns true once the follow request in flight is answered, so it is awaited
        // after every click.
        assertTrue(Jobs.pumpUntil(() -> user.followReady));
        assertEquals("关注", user.followButton.getText().toString());
        user.followButton.performClick();
        // The button text flips on the click itself, before the server answers.
        assertEquals("取消关注", user.followButton.getText().toString());
        assertTrue(Jobs.pumpUntil(() -> user.followReady));
        // the travel tab's friends page now lists their travel
        TravelListFragment tab = Robolectric.buildActivity(IndexActivity.class).setup().get().travelListFragment;
        tab.friendButton.performClick();
        java.util.function.Supplier<android.widget.ListAdapter> friends = () -> ((PullRefreshListView) ((View) tab.pageViews.get(2)).findViewById(R.id.lv)).getAdapter();
        assertTrue(Jobs.pumpUntil(() -> friends.get() != null && friends.get().getCount() > 0));
        assertEquals(oid, ((TravelListAdapter) friends.get()).travels.get(0).oid);
        user.followButton.performClick();
        assertEquals("关注", user.followButton.getText().toString());
        assertTrue(Jobs.pumpUntil(() -> user.followReady));
        // Once unfollowed, the travel's id is gone from my followerOrg list.
        assertFalse(Jobs.post("method_name", "followerOrg", "uid", me[0]).contains("\"" + oid + "\""));
        // share to WeChat moments: WeChat's share screen among the share targets
        ResolveInfo moments = new ResolveInfo();
        moments.activityInfo = new ActivityInfo();
        moments.activityInfo.packageName = "com.tencent.mm";
        moments.activityInfo.name = "com.tencent.mm.ui.tools.ShareToTimeLineUI";
        moments.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        moments.activityInfo.applicationInfo.packageName = "com.tencent.mm";
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new ActivityInfo();
        mail.activityInfo.packageName = "com.example.mail";
        mail.activityInfo.name = "com.example.mail.Compose";
        mail.activityInfo.applicationInfo = new android.content.pm.ApplicationInfo();
        mail.activityInfo.applicationInfo.packageName = "com.example.mail";
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(send, moments);
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(send, mail);
        final SendMessageToWX.Req[] sent = new SendMessageToWX.Req[1];
        // The activity's wxApi is swapped for one that keeps the request it is asked to send.
        a.wxApi = new IWXAPI() {
            public boolean registerApp(String id) {
                return true;
            }

            public boolean sendReq(BaseReq req) {
                sent[0] = (SendMessageToWX.Req) req;
                return true;
            }

            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
        a.findViewById(R.id.bt_travel_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        GridView targets = share.findViewById(R.id.gv);
        // Idling lets the target grid fill before a row is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        tapRow(targets, 0);
        assertFalse(share.isShowing());
        // Scene 1 is WeChat's timeline scene. The title and description come from the travel's
        // name and summary, and the web link embeds the oid.
        assertEquals(1, sent[0].scene);
        assertEquals(name, sent[0].message.title);
        assertEquals("two days by the sea", sent[0].message.description);
        assertEquals("http://www.travel-diary.example/travel_view_detail-" + oid + "-1.html",
                ((WXWebpageObject) sent[0].message.mediaObject).webpageUrl);
        // any other app gets the link as text
        a.findViewById(R.id.bt_travel_share).performClick();
        tapRow((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv), 1);
        Intent other = Jobs.nextStarted();
        assertEquals("com.example.mail.Compose", other.getComponent().getClassName());
        // Other targets get ACTION_SEND aimed at their component, with a lead-in line and the same
        // link in EXTRA_TEXT.
        assertEquals("一篇不错的旅行:\nhttp://www.travel-diary.example/travel_view_detail-" + oid + "-1.html",
                other.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void coverIsChosenOnlyAmongPictures() throws Exception {
        String[] org = account(Jobs.newName("org"));
        TravelBean bean = new TravelBean();
        bean.oid = travel(org, Jobs.newName("Bare"));
        bean.name = "bare";
        // An empty pic and diary_count "0" leave nothing to choose from, so the cover tap only
        // shows a toast and starts nothing.
        bean.pic = "";
        bean.summary = "";
        bean.is_private = "0";
        bean.diary_count = "0";
        AlterTravelActivity alter = Robolectric.buildActivity(AlterTravelActivity.class,
                new Intent().putExtra("TravelBean", bean)).setup().get();
        alter.coverView.performClick();
        assertEquals("旅行中没有可作为封面的图片", Jobs.toast());
        assertEquals(null, Jobs.nextStarted());
        // nothing changed: saved at once, without asking the server
        alter.findViewById(R.id.bt_save).performClick();
        assertEquals("修改成功", Jobs.toast());
        assertEquals(null, ShadowDialog.getLatestDialog());
        // diaries without pictures give no cover to choose
        diary(org, bean.oid, "words only", TODAY + " 08:00:00", false);
        // With diary_count 1 the chooser loads, yet the only diary has no picture, so the grid
        // stays empty.
        bean.diary_count = "1";
        ChooseTravelCoverActivity covers = Robolectric.buildActivity(ChooseTravelCoverActivity.class,
                new Intent().putExtra("TravelBean", bean)).setup().get();
        assertTrue(Jobs.pumpUntil(() -> "没有可用封面".equals(Jobs.toast())));
        assertEquals(0, ((GridView) covers.findViewById(R.id.gv)).getCount());
    }

    @Test
    public void theTravelAndDiaryTabsBuiltAgainPutNewPagesInTheirNewPagers() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TravelListFragment tab = index.travelListFragment;
        settle();
        // the fragment's view is built again, as after a detach and an attach
        index.getFragmentManager().beginTransaction().detach(tab).commitNow();
        index.getFragmentManager().beginTransaction().attach(tab).commitNow();
        settle();
        // Three pages again, and page 0 sits in the new viewPager with its adapter set. The
        // rebuilt pages replaced the old ones.
        assertEquals(3, tab.pageViews.size());
        View first = (View) tab.pageViews.get(0);
        assertTrue(first.getParent() == tab.viewPager);
        assertTrue(((PullRefreshListView) first.findViewById(R.id.lv)).getAdapter() != null);

        index.liveButton.performClick();
        DiaryListFragment diaries = index.diaryListFragment;
        settle();
        index.getFragmentManager().beginTransaction().detach(diaries).commitNow();
        index.getFragmentManager().beginTransaction().attach(diaries).commitNow();
        settle();
        // The diary tab likewise rebuilds its three pages.
        assertEquals(3, diaries.pages.size());
    }
}
