/*
 * Drives the diary screens through Robolectric against a backend that the tests also call directly
 * through Jobs.post. Accounts, diaries, comments and follows set up over the API are therefore
 * seen by the app, and what the app does is checked back on the server. pickFromAlbum goes through
 * the same taps as a user, picture writes a real JPEG whose modification time is its taken time,
 * network switches the connectivity shadows, and cached reads the local table of unsent diaries.
 * until runs the main looper one task at a time. Together they cover publishing, drafts, offline
 * caching and later sending, paging, comments, actions on one's own diary, GIF format errors,
 * location cleanup and edit broadcasts.
 */
package com.belbenex.travel;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.ApiClient;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.util.GifDecoder;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.view.PullRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J7, J10, J11: the diary tab, publishing a diary (and the cache), reading a diary. */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {
    /**
     * The Robolectric application, used for system services, the package manager and broadcasts.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void storage() throws Exception {
        // Mounted storage is needed for the DCIM pictures and any card paths the screens use, and
        // the toast record starts empty in every test.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Jobs.resetToast();
    }

    /** Picks pictures as a person does: the add tile, "手机相册", and the album hands back paths. */
    private static void pickFromAlbum(DiaryPublishActivity a, String... paths) {
        ViewGroup strip = a.findViewById(R.id.hsv_pic);
        // The strip's last child is always the add tile, so this finds it whatever number of
        // pictures is already shown.
        strip.getChildAt(strip.getChildCount() - 1).findViewById(R.id.iv_pic).performClick();
        ListView sources = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        // Position 0 in the source dialog is the phone album.
        sources.performItemClick(null, 0, 0);
        Intent album = shadowOf(a).getNextStartedActivity();
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        ArrayList<String> picked = new ArrayList<>(java.util.Arrays.asList(paths));
        // The album answers with its picked paths as a string list under "data".
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().putStringArrayListExtra("data", picked));
    }

    /** A real JPEG file on the card, as the album hands over; a diary's time is its picture's. */
    private static String picture(String name, long takenAt) throws Exception {
        File f = new File(Environment.getExternalStorageDirectory(), "DCIM/" + name + ".jpg");
        f.getParentFile().mkdirs();
        // ImageIO from the JDK writes a real 120x90 JPEG, so the app reads actual image bytes from
        // disk.
        ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", f);
        // For example, now minus 3600000 ms dates the picture, and so its diary, one hour back.
        f.setLastModified(takenAt);
        return f.getPath();
    }

    /** Logs in through the stand-in's API (not the app) and returns {uid, token}. */
    private static String[] apiLogin(String name) throws Exception {
        // The register response is not read, so only the login has to succeed.
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject r = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        // The returned pair is the user's uid and the token that other posts pass as biji_token.
        return new String[] {r.getString("uid"), r.getString("biji_token")};
    }

    /** A diary posted through the stand-in's API as the given {uid, token}; returns its id. */
    private static String postDiary(String[] who, String content, String datetime) throws Exception {
        return new JSONObject(Jobs.post("method_name", "diary", "login_uid", who[0], "biji_token", who[1],
                "content", content, "datetime", datetime)).getString("id");
    }

    /** Only the given network is connected (-1: none). */
    private void network(int connected) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (int type : new int[] {ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE}) {
            // A type of -1 matches neither network, so both end up disconnected;
            // network(TYPE_MOBILE) leaves WIFI down and mobile up.
            boolean on = type == connected;
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(on ? NetworkInfo.DetailedState.CONNECTED
                    : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        }
    }

    /** The rows of the local table of unsent diaries with the given flag ("0" queued, "1" draft). */
    private List<NoPublishedDiaryBean> cached(String flag) {
        // A new DbAccess each call, whose database is closed after the query so tests do not leave
        // it open.
        DbAccess db = new DbAccess(app);
        ArrayList<NoPublishedDiaryBean> rows = db.queryList(TableNames.TABLE_NO_PUBLISHED_DIARY, "npd_flag=?", new String[] {flag});
        db.database.close();
        // queryList may give null when nothing matches; an empty list lets callers use isEmpty and
        // size directly.
        return rows == null ? new ArrayList<>() : rows;
    }

    private static JSONObject diaries(String uid) throws Exception {
        // Type "3" with a uid lists that user's diaries; the tests count the keys of the "diary"
        // object and read entries through keys().
        return new JSONObject(Jobs.post("method_name", "travelDiary", "type", "3", "uid", uid)).optJSONObject("diary");
    }

    /** Every Geocoder answers with one place (Robolectric's keeps its answer per instance). */
    @Implements(Geocoder.class)
    public static class OnePlaceGeocoder {
        /**
         * Static, so every Geocoder the app creates returns the same place; a test sets it before
         * starting the editor.
         */
        static Address place;

        @Implementation
        protected static boolean isPresent() {
            // Reporting a geocoder present lets the editor turn a location into an address.
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // The coordinates and the max are ignored; every lookup gives the one place.
            return Collections.singletonList(place);
        }
    }

    /**
     * Runs the main looper one task at a time until done (at most 30 s: the machine may be busy).
     * One task at a time, because a toast lives 1.5 s of looper time and animations move it on.
     */
    private static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The 30 s limit is wall-clock time, since background threads run on real time, not looper
        // time.
        for (long end = System.currentTimeMillis() + 30000; !done.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out; toast " + Jobs.toast());
            // When the main looper is idle, the sleep gives background threads time to post their
            // results instead of spinning.
            if (main.isIdle()) Thread.sleep(20);
            else main.runOneTask();
        }
    }

    @Test
    @Config(shadows = OnePlaceGeocoder.class)
    public void publishDiaryWithEmojiTypePicturesPlaceAndTravel() throws Exception {
        String name = Jobs.newName("pub");
        String uid = Jobs.loginAs(name);
        String[] me = apiLogin(name);
        // The cOrg reply's "status" is what this test uses as the travel's oid.
        String oid = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", uid, "biji_token", me[1],
                "orgName", "West Lake", "start_date", "2024-05-01")).getString("status");
        // the place comes from the location stand-in, fed by Android's location manager
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        OnePlaceGeocoder.place = new Address(Locale.CHINA);
        OnePlaceGeocoder.place.setAdminArea("浙江省");
        OnePlaceGeocoder.place.setLocality("杭州市");
        OnePlaceGeocoder.place.setThoroughfare("北山街");
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(30.25);
        fix.setLongitude(120.15);
        fix.setTime(System.currentTimeMillis());
        // A network-provider location at 30.25, 120.15, delivered through Android's location
        // manager, which the editor listens to.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        // the travel screen's add button passes its travel as "tb"
        TravelBean travel = new TravelBean();
        travel.oid = oid;
        travel.name = "West Lake";
        Intent start = new Intent(app, DiaryPublishActivity.class).putExtra("tb", travel);
        DiaryPublishActivity a = Robolectric.buildActivity(DiaryPublishActivity.class, start).setup().get();
        // The pump lets the location update and the geocoder reply reach the editor before the
        // labels are read.
        Jobs.pump(300);
        assertEquals("West Lake", ((TextView) a.findViewById(R.id.tv_travel_name)).getText().toString());
        // The shown address joins admin area, locality and thoroughfare in that order.
        assertEquals("浙江省杭州市北山街", ((TextView) a.findViewById(R.id.tv_address)).getText().toString());

        EditText text = a.findViewById(R.id.et_diary_content);
        text.append("Lake at dawn");
        a.findViewById(R.id.ib_face).performClick();
        GridView faces = a.findViewById(R.id.gv_face);
        assertEquals(View.VISIBLE, faces.getVisibility());
        // Face item 1 appends its bracketed code to the text.
        faces.performItemClick(null, 1, 0);
        a.findViewById(R.id.ib_type).performClick();
        a.popupWindow.getContentView().findViewById(R.id.ib_food).performClick();

        // pictures: the add tile asks album or camera; the album hands back two paths
        a.findViewById(R.id.ib_add_image).performClick();
        String lake1 = picture("lake1", System.currentTimeMillis() - 3600000);
        pickFromAlbum(a, lake1, picture("lake2", System.currentTimeMillis() - 7200000));
        ViewGroup strip = a.findViewById(R.id.hsv_pic);
        // Three children: the two pictures plus the add tile; with two picked the label says eight
        // more can be added.
        assertEquals(3, strip.getChildCount());
        assertEquals("还可添加8张图片", ((TextView) a.findViewById(R.id.tv_pic)).getText().toString());
        // a picked picture opens for handling (preview) instead of asking for a source
        strip.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        Intent handle = shadowOf(a).getNextStartedActivity();
        assertEquals(HandleImageActivity.class.getName(), handle.getComponent().getClassName());
        // The preview receives the picture's path under "path".
        assertEquals(lake1, handle.getStringExtra("path"));

        a.findViewById(R.id.bt_publish).performClick();
        // Publishing runs in the background, so the test runs the looper until the success toast
        // shows.
        until(() -> "添加成功".equals(Jobs.toast()));
        assertTrue(a.imagePaths.isEmpty());
        // After publishing, the picked list is empty and the strip is back to the add tile alone.
        assertEquals(1, strip.getChildCount());
        // one diary per picture, each with the text, emoji, type, place and travel
        JSONObject list = diaries(uid);
        // Two pictures produce two diaries on the server.
        assertEquals(2, list.length());
        JSONObject d = list.getJSONObject(list.keys().next());
        assertEquals("Lake at dawn[大笑]", d.getString("content"));
        assertEquals("美食", d.getString("type"));
        assertEquals("浙江省杭州市北山街", d.getString("location"));
        assertEquals("30.25", d.getString("latitude"));
        assertEquals(oid, d.getString("oid"));
        // The server answers with an http URL for the stored picture.
        assertTrue(d.getString("pic_phone_616").startsWith("http://"));
    }

    @Test
    public void cameraOnStartAddsTheHandledShot() throws Exception {
        TestMediaStore.install();
        Jobs.loginAs(Jobs.newName("cam"));
        // Turning off the first-open flag skips that path, so IndexActivity goes straight to
        // opening the camera.
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).putBoolean(Constants.prefOpenCameraOnStart, true).commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        Intent start = null;
        // IndexActivity may start several activities; the loop drains them and keeps the one
        // flagged open_camera.
        for (Intent i; (i = shadowOf(index).getNextStartedActivity()) != null; ) {
            if (i.getBooleanExtra("open_camera", false)) start = i;
        }
        assertEquals(DiaryPublishActivity.class.getName(), start.getComponent().getClassName());
        DiaryPublishActivity a = Robolectric.buildActivity(DiaryPublishActivity.class, start).setup().get();
        Intent camera = shadowOf(a).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // the camera writes its shot where it was told, then the shot goes through HandleImageActivity
        File shot = TestMediaStore.file(camera.getParcelableExtra("output"));
        ImageIO.write(new BufferedImage(90, 120, BufferedImage.TYPE_INT_RGB), "jpg", shot);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        Intent handle = shadowOf(a).getNextStartedActivity();
        assertEquals(HandleImageActivity.class.getName(), handle.getComponent().getClassName());
        assertEquals(shot.getPath(), handle.getStringExtra("path"));
        // Once HandleImageActivity returns OK, the shot's path is the only picked picture and the
        // strip holds it plus the add tile.
        shadowOf(a).receiveResult(handle, Activity.RESULT_OK, new Intent());
        assertEquals(java.util.Arrays.asList(shot.getPath()), a.imagePaths);
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.hsv_pic)).getChildCount());
    }

    @Test
    public void emptyIsRefusedNoTravelAsksDiscardAsksAndLeavingKeepsADraft() throws Exception {
        String uid = Jobs.loginAs(Jobs.newName("draft"));
        ActivityController<DiaryPublishActivity> editor = Robolectric.buildActivity(DiaryPublishActivity.class).setup();
        DiaryPublishActivity a = editor.get();
        Jobs.pump(200);
        // Publishing an empty editor shows a toast and caches nothing.
        a.findViewById(R.id.bt_publish).performClick();
        assertEquals("内容不能为空", Jobs.toast());
        assertTrue(cached("0").isEmpty());
        a.findViewById(R.id.ib_clear).performClick();
        assertEquals("没有可清除的内容", Jobs.toast());
        // with the reminder on, a diary outside any travel asks to start one first
        Constants.prefs.edit().putBoolean(Constants.prefRemindOfCreateTravel, true).commit();
        EditText text = a.findViewById(R.id.et_diary_content);
        text.append("no travel yet");
        a.findViewById(R.id.bt_publish).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(null, 0, 0);
        assertEquals(TravelCreateActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.bt_publish).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(null, 2, 2);
        until(() -> "发送成功".equals(Jobs.toast()));
        assertTrue(cached("0").isEmpty()); // a sent text-only diary leaves no cached row
        assertTrue(!Constants.prefs.getBoolean(Constants.prefRemindOfCreateTravel, true));
        assertEquals("新鲜事", diaries(uid).getJSONObject(diaries(uid).keys().next()).getString("travelname"));
        // discarding a draft asks first
        text.append("half written");
        a.findViewById(R.id.ib_clear).performClick();
        android.app.Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("half written", text.getText().toString());
        // bt1 confirms the clear, and the text empties only after it.
        ask.findViewById(R.id.bt1).performClick();
        assertEquals("", text.getText().toString());
        // leaving with text keeps it as a draft (flag 1), which the editor brings back next time
        text.append("come back to me");
        a.findViewById(R.id.ib_type).performClick();
        a.popupWindow.getContentView().findViewById(R.id.ib_life).performClick();
        // Destroying the editor with text still in it stores a draft row with flag "1", together
        // with the chosen type.
        editor.pause().stop().destroy();
        assertEquals("come back to me", cached("1").get(0).npd_diary_content);
        DiaryPublishActivity again = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        // A new editor loads the draft in the background, restores its text and type, and removes
        // the draft row.
        until(() -> "come back to me".equals(((EditText) again.findViewById(R.id.et_diary_content)).getText().toString()));
        assertEquals("生活", again.type);
        assertTrue(cached("1").isEmpty());
        // The server still holds only the one diary, so leaving with a draft publishes nothing.
        assertEquals(1, diaries(uid).length());
    }

    @Test
    public void offlineDiariesAreCachedThenDeletedOrSentFromTheCacheScreen() throws Exception {
        String uid = Jobs.loginAs(Jobs.newName("off"));
        // With no network, publishing caches the diary with flag "0" and shows the toast asserted
        // below.
        network(-1);
        DiaryPublishActivity a = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        Jobs.pump(200);
        EditText text = a.findViewById(R.id.et_diary_content);
        text.append("written offline");
        a.findViewById(R.id.bt_publish).performClick();
        assertEquals("无网络连接，笔记已缓存", Jobs.toast());
        // a second one with a picture (its time is the picture's)
        text.setText("");
        text.append("with a picture");
        // The picture is an hour old, and the cached diary takes its time from it.
        pickFromAlbum(a, picture("offline", System.currentTimeMillis() - 3600000));
        a.findViewById(R.id.ib_type).performClick();
        a.popupWindow.getContentView().findViewById(R.id.ib_life).performClick();
        a.findViewById(R.id.bt_publish).performClick();
        assertEquals(2, cached("0").size());

        network(ConnectivityManager.TYPE_MOBILE);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The settings screen counts the cached diaries in the background, and the count must read
        // 2.
        until(() -> "2".equals(settings.cacheDiaryCountView.getText().toString()));

        CacheDiaryActivity cache = Robolectric.buildActivity(CacheDiaryActivity.class).setup().get();
        ListView list = cache.findViewById(R.id.lv_cache_diary);
        // populateItems lays out the list's rows, so getChildAt returns bound views without a real
        // layout pass.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        View first = list.getChildAt(0);
        assertEquals("written offline", ((TextView) first.findViewById(R.id.tv_diary_content)).getText().toString());
        // delete the first through its option menu
        first.findViewById(R.id.ib_option).performClick();
        ListView menu = ((android.widget.PopupWindow) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow())
                .getContentView().findViewById(R.id.lv_pw);
        // Menu item 0 deletes the row from the screen's list and from the table, leaving the
        // picture diary.
        menu.performItemClick(null, 0, 0);
        assertEquals(1, cache.cachedDiaries.size());
        assertEquals("with a picture", cached("0").get(0).npd_diary_content);
        // send the rest
        cache.sendAllButton.performClick();
        // Sending from the cache screen empties the table and puts exactly the remaining diary on
        // the server, picture and type included.
        until(() -> "发送完成".equals(cache.tipView.getText().toString()));
        assertTrue(cached("0").isEmpty());
        JSONObject sent = diaries(uid);
        assertEquals(1, sent.length());
        JSONObject d = sent.getJSONObject(sent.keys().next());
        assertEquals("with a picture", d.getString("content"));
        assertEquals("生活", d.getString("type"));
        assertTrue(d.getString("pic_phone_616").startsWith("http://"));
    }

    @Test
    public void wifiOnlyCachesOnMobileAndTheEditorOffersToSendTheCache() throws Exception {
        String uid = Jobs.loginAs(Jobs.newName("wifi"));
        // With only-WIFI on, a mobile connection counts as no permission to send.
        Constants.prefs.edit().putBoolean(Constants.prefSettingsOnlyWifi, true).commit();
        network(ConnectivityManager.TYPE_MOBILE);
        // Counting dialogs first lets the next assertion show that the editor prompts for nothing
        // while the cache is empty.
        int dialogs = ShadowDialog.getShownDialogs().size();
        DiaryPublishActivity a = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        Jobs.pump(200);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size()); // nothing cached yet, no prompt
        ((EditText) a.findViewById(R.id.et_diary_content)).append("wait for wifi");
        a.findViewById(R.id.bt_publish).performClick();
        assertEquals("仅WIFI下发送，笔记已缓存", Jobs.toast());
        assertEquals(1, cached("0").size());

        // on WIFI the editor offers to send the cached diaries
        network(ConnectivityManager.TYPE_WIFI);
        // On WIFI, with one diary cached, a new editor opens a prompt naming that count; bt1 sends
        // the cache.
        DiaryPublishActivity b = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        android.app.Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) prompt.findViewById(R.id.tv_content)).getText().toString().contains("有1条缓存笔记待发送"));
        prompt.findViewById(R.id.bt1).performClick();
        until(() -> "发送完毕".equals(Jobs.toast()));
        assertTrue(cached("0").isEmpty());
        assertEquals("wait for wifi", diaries(uid).getJSONObject(diaries(uid).keys().next()).getString("content"));
    }

    /** Drags a pull-refresh list up from its end and lets go, as a finger asks for more. */
    private static void dragUpAtEnd(PullRefreshListView list) throws InterruptedException {
        // Selecting the last row brings the list to its end, where an upward drag asks for more.
        list.setSelection(list.getAdapter().getCount() - 1);
        Jobs.pump(200);
        // x is the centre and y sits 20 px above the bottom edge.
        float x = list.getWidth() / 2f, y = list.getHeight() - 20;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves of 80 px each, 20 ms apart, then the up event 400 px above the start at t +
        // 120.
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - 80 * i, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - 400, 0));
    }

    @Test
    public void diaryTabListsRefreshesLoadsMoreAndOpensADiary() throws Exception {
        // The backend server has to be running before anything is posted.
        stubserver.BackendServer.start();
        String[] author = apiLogin(Jobs.newName("auth"));
        // Minutes 01 to 21 give the diaries a strict order, so "tab note 21" is the newest and
        // "tab note 1" the oldest.
        for (int i = 1; i <= 21; i++) postDiary(author, "tab note " + i, String.format("2024-05-01 10:%02d:00", i));
        String name = Jobs.newName("tab");
        String uid = Jobs.loginAs(name);
        // Following the author is what puts the author's diaries on the friends page.
        Jobs.post("method_name", "addInterest", "login_uid", uid, "biji_token", apiLogin(name)[1], "add_uid", author[0]);
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.liveButton.performClick();
        DiaryListFragment tab = index.diaryListFragment;
        until(tab::isVisible);

        // the friends page: the followed author's diaries, newest first, one page of 20
        tab.friendButton.performClick();
        PullRefreshListView list = ((View) tab.pages.get(2)).findViewById(R.id.lv);
        // One page holds 20 rows, so the oldest of the 21 appears only after loading more.
        until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 20);
        DiaryListAdapter rows = (DiaryListAdapter) list.getAdapter();
        assertEquals("tab note 21", ((DiaryBean) rows.diaries.get(0)).content);
        dragUpAtEnd(list);
        until(() -> rows.getCount() == 21);
        assertEquals("tab note 1", ((DiaryBean) rows.diaries.get(20)).content);

        // tapping the shown tab again refreshes it from page 1
        postDiary(author, "fresh note", "2024-05-02 08:00:00");
        tab.friendButton.performClick();
        until(() -> rows.getCount() == 20 && "fresh note".equals(((DiaryBean) rows.diaries.get(0)).content));

        // a row opens the diary screen with the list and its place in it
        ((ListView) list.getChildAt(0)).performItemClick(null, 1, 1);
        Intent open = Jobs.nextStarted();
        assertEquals(DiaryContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(1, open.getIntExtra("index", -1));
        // The diary screen receives the whole list plus the tapped index, and entry 1 is "tab note
        // 21".
        assertEquals("tab note 21", ((DiaryBean) open.getParcelableArrayListExtra("db_list").get(1)).content);
    }

    /** The diary screen as the diary tab opens it, on the given diaries. */
    private DiaryContentActivity openDiaries(String ownerUid) throws Exception {
        // The Intent carries the owner's parsed diaries, starting at index 0, with "from" set as
        // the diary list sets it.
        ArrayList<DiaryBean> list = JsonUtils.parseDiaryList(Jobs.post("method_name", "travelDiary", "type", "3", "uid", ownerUid));
        Intent intent = new Intent(app, DiaryContentActivity.class).putParcelableArrayListExtra("db_list", list)
                .putExtra("index", 0).putExtra("from", "DiaryListActivity");
        return Robolectric.buildActivity(DiaryContentActivity.class, intent).setup().get();
    }

    private static DiaryCommentAdapter comments(DiaryContentActivity a, int page) {
        // Each page of the diary screen holds a PullRefreshListView whose adapter shows the diary
        // head and its comments.
        return (DiaryCommentAdapter) ((PullRefreshListView) a.pageViews.get(page).findViewById(R.id.lv)).getAdapter();
    }

    @Test
    public void readADiaryLoadMoreCommentsCommentAndReply() throws Exception {
        stubserver.BackendServer.start();
        String[] author = apiLogin(Jobs.newName("writer"));
        // Coordinates and an address with the diary make the map icon appear in the head row.
        String did = new JSONObject(Jobs.post("method_name", "diary", "login_uid", author[0], "biji_token", author[1],
                "content", "Read me <3", "datetime", "2024-05-02 09:00:00", "lat", "30.25", "lon", "120.15",
                "address", "杭州市西湖")).getString("id");
        String fanName = Jobs.newName("fan");
        String[] fan = apiLogin(fanName);
        for (int i = 1; i <= 21; i++) {
            Jobs.post("method_name", "commentDiary", "login_uid", fan[0], "biji_token", fan[1], "did", did, "content", "comment " + i);
        }
        Jobs.loginAs(Jobs.newName("reader"));
        DiaryContentActivity a = openDiaries(author[0]);
        DiaryCommentAdapter page = comments(a, 0);
        // Only the first page of 20 loads, while the head shows the total of 21.
        until(() -> page.comments.size() == 20);
        View head = page.getView(0, null, null);
        assertEquals("Read me <3", ((TextView) head.findViewById(R.id.tv_content)).getText().toString());
        // The date is shown without seconds.
        assertEquals("2024-05-02 09:00", ((TextView) head.findViewById(R.id.tv_create_date)).getText().toString());
        assertEquals(View.VISIBLE, head.findViewById(R.id.iv_map).getVisibility());
        assertEquals("评论(21)", ((TextView) head.findViewById(R.id.tv_comments)).getText().toString());
        // Binding the last position builds the footer, which offers more; clicking it brings the
        // 21st comment.
        page.getView(page.getCount() - 1, null, null);
        assertEquals(page.moreText, page.footerView.getText().toString());
        page.footerView.performClick();
        until(() -> page.comments.size() == 21);

        // comment: an empty one is refused, a written one is sent and the comments reload
        a.findViewById(R.id.ib_reply_diary).performClick();
        Intent write = shadowOf(a).getNextStartedActivity();
        assertEquals(did, write.getStringExtra("did"));
        CommentPublishActivity c = Robolectric.buildActivity(CommentPublishActivity.class, write).setup().get();
        // An empty comment is refused with a toast and the screen stays open.
        c.findViewById(R.id.bt_publish).performClick();
        assertEquals("评论内容不能为空", Jobs.toast());
        ((EditText) c.findViewById(R.id.et_diary_content)).append("Lovely");
        c.findViewById(R.id.bt_publish).performClick();
        until(c::isFinishing);
        assertEquals("评论成功", Jobs.toast());
        // After a comment is sent, the diary screen reloads its comments from page 1.
        until(() -> page.page == 1 && page.comments.size() == 20);
        // The server's page 2 must hold the new comment.
        assertTrue(Jobs.post("method_name", "readComment", "did", did, "page", "2").contains("Lovely"));

        // reply: tapping a comment writes to its author; leaving with text asks first
        ((ListView) ((PullRefreshListView) a.pageViews.get(0).findViewById(R.id.lv)).getChildAt(0)).performItemClick(null, 1, 1);
        CommentPublishActivity r = Robolectric.buildActivity(CommentPublishActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        EditText reply = r.findViewById(R.id.et_diary_content);
        // Tapping a comment row opens a reply whose hint names the comment's author.
        assertEquals("回复" + fanName + ":", reply.getHint().toString());
        reply.append("Thanks");
        // Going back with text only asks, through a dialog, and the screen keeps running.
        r.onBackPressed();
        assertEquals("放弃评论？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_title)).getText().toString());
        assertTrue(!r.isFinishing());
        r.findViewById(R.id.bt_publish).performClick();
        until(r::isFinishing);
        // The reply is stored with the same prefix as the hint, followed by the text.
        assertTrue(Jobs.post("method_name", "readComment", "did", did, "page", "2").contains("回复" + fanName + ":Thanks"));
    }

    @Test
    public void ownDiaryReportShareEditAndDelete() throws Exception {
        String uid = Jobs.loginAs(Jobs.newName("own"));
        HashMap<String, String> form = new HashMap<>();
        form.put("method_name", "diary");
        form.put("content", "My pier");
        form.put("datetime", "2024-05-03 07:30:00");
        // postForm sends as the logged-in app user, with the picture attached.
        new ApiClient(app).postForm(form, new File(picture("pier", System.currentTimeMillis())));
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Two apps are registered to receive image shares, so the share grid lists them after its
        // own entries.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, Jobs.target("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "com.tencent.mm.ui.tools.ShareImgUI"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, Jobs.target("com.example.notes", "com.example.notes.ShareActivity", "com.example.notes.ShareActivity"));
        DiaryContentActivity a = openDiaries(uid);
        String did = a.diaryList.get(0).id;
        DiaryCommentAdapter page = comments(a, 0);
        // The footer is enabled once the diary screen finishes loading, which is the point at
        // which its actions are used.
        until(() -> page.footerEnabled);

        // report
        a.findViewById(R.id.ib_report_diary).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(null, 1, 1);
        until(() -> "举报成功".equals(Jobs.toast()));

        // share: to another app as text with the diary's link, and to WeChat through its SDK
        a.findViewById(R.id.ib_share_diary).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv)).performItemClick(null, 1, 1);
        Intent shared = shadowOf(a).getNextStartedActivity();
        assertEquals("com.example.notes.ShareActivity", shared.getComponent().getClassName());
        // Sharing to another app sends text that ends with the diary's page link, which contains
        // its id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("home_travel_diary-" + did + "-1.html"));
        a.findViewById(R.id.ib_share_diary).performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv)).performItemClick(null, 0, 0);
        // Grid item 0 starts the app's own wxapi entry activity rather than an external app.
        assertTrue(shadowOf(a).getNextStartedActivity().getComponent().getClassName().endsWith(".wxapi.WXEntryActivity"));

        // the picture opens full screen (where it is saved)
        page.getView(0, null, null);
        page.contentImage.performClick();
        Intent picture = shadowOf(a).getNextStartedActivity();
        assertEquals(ShowImageActivity.class.getName(), picture.getComponent().getClassName());
        assertEquals(did, ((DiaryBean) picture.getParcelableExtra("db")).id);

        // edit (the user page's edit button passes the diary and its row): the open diary follows
        Intent edit = new Intent(app, DiaryPublishActivity.class).putExtra("index", 0).putExtra("DiaryBean", a.diaryList.get(0));
        DiaryPublishActivity e = Robolectric.buildActivity(DiaryPublishActivity.class, edit).setup().get();
        assertEquals("修改笔记", ((TextView) e.findViewById(R.id.tv_travel_name)).getText().toString());
        EditText text = e.findViewById(R.id.et_diary_content);
        assertEquals("My pier", text.getText().toString());
        text.append(" at noon");
        e.findViewById(R.id.bt_publish).performClick();
        until(() -> "修改成功".equals(Jobs.toast()));
        // The open diary screen must show the edited text as well as the server.
        until(() -> "My pier at noon".equals(((TextView) page.getView(0, null, null).findViewById(R.id.tv_content)).getText().toString()));
        assertEquals("My pier at noon", new JSONObject(Jobs.post("method_name", "readdiary", "message_id", did)).getString("content"));

        // delete: the author's avatar opens the user page, whose row deletes the diary
        page.avatarImage.performClick();
        Intent user = shadowOf(a).getNextStartedActivity();
        assertEquals(UserActivity.class.getName(), user.getComponent().getClassName());
        UserActivity u = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        UserDiaryFragment mine = u.diariesFragment;
        // The user page loads the user's diaries in the background; the row must exist before its
        // delete button is pressed.
        until(() -> mine.diaryCount == 1 && mine.listView.getChildView(0) != null);
        mine.listView.getChildView(0).findViewById(R.id.ib_delete).performClick();
        ListView menu = ((android.widget.PopupWindow) shadowOf(app).getLatestPopupWindow()).getContentView().findViewById(R.id.lv_pw);
        // Menu item 0 confirms the delete, after which the count drops to 0 and the server reports
        // status "0" for the id.
        menu.performItemClick(null, 0, 0);
        until(() -> mine.diaryCount == 0);
        assertEquals("0", new JSONObject(Jobs.post("method_name", "readdiary", "message_id", did)).getString("status"));
    }

    @Test
    public void aDiaryOpenedByIdOffersARetryWhenItCannotBeRead() throws Exception {
        stubserver.BackendServer.start();
        String did = postDiary(apiLogin(Jobs.newName("writer")), "Read me later", "2024-05-04 08:00:00");
        network(-1);
        // Opened by id, as from a comment message, with no network, so reading the diary fails and
        // the progress text turns into an enabled retry.
        DiaryContentActivity a = Robolectric.buildActivity(DiaryContentActivity.class, new Intent(app, DiaryContentActivity.class)
                .putExtra("from", "MessageCommentFragment").putExtra("did", did)).setup().get();
        until(() -> a.progressText.getVisibility() == View.VISIBLE);
        assertEquals("点击重新获取", a.progressText.getText().toString());
        assertTrue(a.progressText.isEnabled());
        network(ConnectivityManager.TYPE_MOBILE);
        // With the network back, a tap retries the read and the progress layer goes away once the
        // diary is loaded.
        a.progressText.performClick();
        until(() -> a.progressLayer.getVisibility() == View.GONE);
        assertEquals("Read me later", a.diaryList.get(0).content);
    }

    @Test
    public void emoticonGifsWithoutAUsableColourTableAreFormatErrors() {
        // GIF89a signature plus a logical width and height of 1 each, little-endian.
        byte[] head = {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0};
        byte[] transparent = {0x21, (byte) 0xF9, 4, 1, 0, 0, 0, 0}; // graphic control: colour 0 transparent
        byte[] frame = {0x2C, 0, 0, 0, 0, 1, 0, 1, 0};
        // 0x80 sets the global table flag with size field 0, meaning 2 entries of 3 bytes; after
        // the background and aspect bytes only 3 of those 6 follow.
        byte[][] gifs = {
                concat(head, new byte[] {(byte) 0x80, 0, 0, 0, 0, 0}), // global table cut short
                concat(head, new byte[] {0, 0, 0}, transparent, frame, new byte[] {0}), // no table at all
                concat(head, new byte[] {0, 0, 0}, transparent, frame, new byte[] {(byte) 0x80, 0, 0}), // local table cut short
        };
        // Each of the three inputs must end in STATUS_FORMAT_ERROR rather than decode with a
        // missing palette.
        for (byte[] gif : gifs)
            assertEquals(GifDecoder.STATUS_FORMAT_ERROR, new GifDecoder().read(new java.io.ByteArrayInputStream(gif)));
    }

    private static byte[] concat(byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        // Joins the parts in order into one array.
        for (byte[] p : parts) out.write(p, 0, p.length);
        return out.toByteArray();
    }

    @Test
    public void aDiaryCachedBeforeItsFixKeepsNoPlaceAndLeavingStopsTheFixes() throws Exception {
        Jobs.loginAs(Jobs.newName("fix"));
        // Location permission lets the editor request location updates, which the test checks are
        // dropped when it leaves.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        network(-1);
        ActivityController<DiaryPublishActivity> editor = Robolectric.buildActivity(DiaryPublishActivity.class).setup();
        DiaryPublishActivity a = editor.get();
        Jobs.pump(200);
        ((EditText) a.findViewById(R.id.et_diary_content)).append("no fix yet");
        a.findViewById(R.id.bt_publish).performClick();
        assertEquals("无网络连接，笔记已缓存", Jobs.toast());
        // A diary cached before any location arrives keeps a null address.
        assertEquals(null, cached("0").get(0).npd_address);
        // leaving without the back key lets go of the location manager too
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Requests must be registered while the editor is open, or the empty check after destroy
        // would prove nothing.
        assertTrue(!shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
        editor.pause().stop().destroy();
        assertTrue(shadowOf(lm).getLocationRequests(LocationManager.NETWORK_PROVIDER).isEmpty());
    }

    @Test
    public void aPreviewWhosePictureIsGoneKeepsTheThumbnail() throws Exception {
        Jobs.loginAs(Jobs.newName("prev"));
        // With invalid data not allowed, decoding a missing file gives no bitmap, as on a device.
        org.robolectric.shadows.ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no file, no bitmap
        DiaryPublishActivity a = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        String path = picture("gone", System.currentTimeMillis());
        pickFromAlbum(a, path);
        android.widget.ImageView thumb = ((ViewGroup) a.findViewById(R.id.hsv_pic)).getChildAt(0).findViewById(R.id.iv_pic);
        thumb.performClick();
        Intent preview = shadowOf(a).getNextStartedActivity();
        // The picture is deleted before the preview returns, so the editor cannot reload it, and
        // the existing thumbnail must not be recycled.
        new File(path).delete();
        shadowOf(a).receiveResult(preview, Activity.RESULT_OK, new Intent().putExtra("path", path));
        assertTrue(!((android.graphics.drawable.BitmapDrawable) thumb.getDrawable()).getBitmap().isRecycled());
    }

    @Test
    public void anEditedDiaryReachesTheOpenPageThatShowsIt() throws Exception {
        String uid = Jobs.loginAs(Jobs.newName("upd"));
        HashMap<String, String> form = new HashMap<>();
        form.put("method_name", "diary");
        form.put("content", "First words");
        form.put("datetime", "2024-05-03 07:30:00");
        // A null file posts a text-only diary.
        new ApiClient(app).postForm(form, null);
        DiaryContentActivity a = openDiaries(uid);
        DiaryCommentAdapter page = comments(a, 0);
        until(() -> page.footerEnabled);
        // the editor sends back its own copy of the diary, as a broadcast's extras are on a device
        android.os.Parcel copy = android.os.Parcel.obtain();
        a.diaryList.get(0).writeToParcel(copy, 0);
        copy.setDataPosition(0);
        DiaryBean edited = DiaryBean.CREATOR.createFromParcel(copy);
        copy.recycle();
        edited.content = "Second words";
        app.sendBroadcast(new Intent(com.belbenex.travel.receiver.IntentActions.updateDiaryBean)
                .putExtra("index", 0).putExtra("DiaryBean", edited));
        // Idling the main looper delivers the broadcast to the diary screen's receiver.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Second words", ((TextView) page.getView(0, null, null).findViewById(R.id.tv_content)).getText().toString());
    }
}
