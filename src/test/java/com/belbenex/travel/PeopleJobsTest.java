/*
 * Covers the people screens against the stub backend: another user's page, one's own page, the
 * personal tab of IndexActivity, the friends lists, profile editing and avatar upload. Each test
 * registers its own accounts with account and posts diaries, travels or follows directly to the
 * backend, then logs the app in and checks screens against both the backend, through member and
 * profile calls, and the local user row read by activeUser. Avatar flows pass results by hand
 * between the screen, HandleImageActivity and the crop step through editAndCrop, writing the
 * picture files the camera, album or crop app would write. Those flows need mounted external
 * storage and the TestMediaStore that setUp installs.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.UserBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.DbColumns;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.util.Constants;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J14, J15: a user's page, the personal tab, friends lists, edit one's profile, upload an avatar. */
@RunWith(RobolectricTestRunner.class)
public class PeopleJobsTest {
    /**
     * The avatar URL the active user keeps when no upload has succeeded, checked after a refused
     * upload.
     */
    private static final String NO_AVATAR = "http://www.diary.example/uc_server/images/noavatar_middle.gif";
    /**
     * The Robolectric application, used to build intents and read system services.
     */
    private Application app;
    /**
     * Installed per test; it turns a local file into the album URI the upload screen is handed.
     */
    private TestMediaStore media;

    /**
     * Storage is mounted by default so camera and album choices can proceed; one test unmounts it
     * on purpose.
     */
    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        stubserver.BackendServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        media = TestMediaStore.install();
        Jobs.resetToast();
    }

    /**
     * A 64×64 PNG whose pixel at column x is rgb + x. png(0x336699) has 0x3366A3 at x = 10, so
     * different seeds give different bytes and a served avatar can be matched to its crop.
     */
    private static byte[] png(int rgb) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) for (int x = 0; x < 64; x++) img.setRGB(x, y, rgb + x);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /**
     * Reads the first local user row marked active and closes the database before returning, so
     * each poll opens a fresh connection.
     */
    private static UserBean activeUser() {
        DbAccess db = new DbAccess(RuntimeEnvironment.getApplication());
        UserBean user = (UserBean) db.queryFirst(TableNames.TABLE_USER, DbColumns.USER_ACTIVE + "='1'", null);
        db.database.close();
        return user;
    }

    /**
     * Downloads the avatar from the URL BaseActivity.buildAvatarUrl builds for uid, to compare
     * with the uploaded bytes.
     */
    private static byte[] servedAvatar(String uid) throws Exception {
        try (InputStream in = new URL(BaseActivity.buildAvatarUrl(uid)).openStream()) {
            return in.readAllBytes();
        }
    }

    /** Picks item i of the latest list dialog. */
    private static void chooseInDialog(int i) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_content);
        // Builds the row view for i and clicks it with the position and the id both equal to i.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** The picture editor (OK untouched), then the crop app writing crop: both answer the screen. */
    private static void editAndCrop(Activity a, byte[] crop) throws Exception {
        // The screen's first request for a result must be the picture editor.
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(HandleImageActivity.class.getName(), started(edit.intent));
        HandleImageActivity handle = Robolectric.buildActivity(HandleImageActivity.class, edit.intent).setup().get();
        // Waits until the editor has decoded its bitmap, since OK needs it.
        assertTrue(Jobs.pumpUntil(() -> handle.bitmap != null));
        handle.okButton.performClick();
        assertTrue(Jobs.pumpUntil(handle::isFinishing));
        // Passes the editor's own result code and intent back to the screen, which then asks for
        // the crop.
        shadowOf(a).receiveResult(edit.intent, shadowOf(handle).getResultCode(), shadowOf(handle).getResultIntent());
        ShadowActivity.IntentForResult cropAsk = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", cropAsk.intent.getAction());
        // The crop request names the file the crop app must write through EXTRA_OUTPUT.
        Uri out = cropAsk.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        new java.io.File(out.getPath()).getParentFile().mkdirs(); // on a phone the image cache has made it
        // Writes the given bytes as the crop output; an empty array stands for a failed crop.
        Files.write(Paths.get(out.getPath()), crop);
        // Returns RESULT_OK with no data, so the screen must read the crop from the output file.
        shadowOf(a).receiveResult(cropAsk.intent, Activity.RESULT_OK, null);
    }

    /** A finger drag over v from y0 to y1. */
    private static void drag(View v, float y0, float y1) {
        // Ten moves, 20 ms apart, split the distance evenly, and the up comes at 250 ms. Dragging
        // from 5 to 505 goes through 55, 105, … 505.
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
        for (int i = 1; i <= 10; i++)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y0 + (y1 - y0) * i / 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y1, 0));
    }

    /** Registers name on the backend and logs it in as another client: {uid, token}. */
    private static String[] account(String name) throws Exception {
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject r = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        return new String[] {r.getString("uid"), r.getString("biji_token")};
    }

    /**
     * The backend's member record for uid, used for its fansCount, personCount and diaryCount.
     */
    private static JSONObject member(String uid) throws Exception {
        return new JSONObject(Jobs.post("method_name", "member", "uid", uid));
    }

    /**
     * Null-safe: a missing started intent yields null rather than a NullPointerException.
     */
    private static String started(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void userPageShowsDiariesTravelsAndFollows() throws Exception {
        String boName = Jobs.newName("bo");
        String[] bo = account(boName);
        // Two diaries and one travel for bo, which the page should count as 2 and 1.
        for (int i = 1; i <= 2; i++)
            Jobs.post("method_name", "diary", "login_uid", bo[0], "biji_token", bo[1], "content", "day " + i,
                    "datetime", "2024-05-0" + i + " 10:00:00");
        Jobs.post("method_name", "cOrg", "login_uid", bo[0], "biji_token", bo[1], "orgName", "Lakes",
                "start_date", "2024-05-01", "end_date", "2024-05-03");
        // Logs the app in as a different user, so bo's page is someone else's page.
        Jobs.loginAs(Jobs.newName("al"));

        // as DiaryUserClickListener opens it from a diary row
        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", bo[0]).putExtra("user_name", boName)).setup().get();
        // followReady turns true once the follow state has loaded; the diary list loads
        // separately.
        assertTrue(Jobs.pumpUntil(() -> page.diariesFragment.diaryCount == 2 && page.followReady));
        assertEquals(boName, page.titleView.getText().toString());
        assertEquals("2\n笔记", page.diariesButton.getText().toString());
        assertTrue(page.travelsButton.getText().toString().startsWith("1"));
        // The alter button appears only on one's own page.
        assertEquals(View.GONE, page.alterButton.getVisibility());
        assertEquals("关注", page.followButton.getText().toString());

        page.followButton.performClick();
        // The label flips at once, before the backend answers; followReady then waits for the
        // request to finish.
        assertEquals("取消关注", page.followButton.getText().toString());
        assertTrue(Jobs.pumpUntil(() -> page.followReady));
        assertEquals(1, member(bo[0]).getInt("fansCount"));

        page.travelsButton.performClick();
        assertTrue(Jobs.pumpUntil(() -> page.travelsFragment.adapter != null && page.travelsFragment.adapter.itemCount == 1));

        // a private letter, written in the page's dialog
        page.codewordsButton.performClick();
        android.app.Dialog letter = ShadowDialog.getLatestDialog();
        ((TextView) letter.findViewById(R.id.et_content)).setText("see you at the lake");
        letter.findViewById(R.id.bt_send).performClick();
        assertTrue(Jobs.pumpUntil(() -> "发送成功".equals(Jobs.toast())));
        // showMessage returns the letters under pms keyed by an id; the first key's message must
        // be the text just sent.
        JSONObject inbox = new JSONObject(Jobs.post("method_name", "showMessage", "uid", bo[0], "login_uid", bo[0], "biji_token", bo[1]));
        assertEquals("see you at the lake", inbox.getJSONObject("pms").getJSONObject(inbox.getJSONObject("pms").keys().next()).getString("message"));
    }

    @Test
    public void userPageRules() throws Exception {
        String boName = Jobs.newName("bo");
        String[] bo = account(boName);
        String me = Jobs.loginAs(Jobs.newName("al"));
        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", bo[0]).putExtra("user_name", boName)).setup().get();
        assertTrue(Jobs.pumpUntil(() -> page.followReady));
        // no friends yet: no friends list
        shadowOf(app).clearNextStartedActivities();
        page.friendsButton.performClick();
        assertEquals("没有好友", Jobs.toast());
        assertNull(Jobs.nextStarted());
        // an empty letter is not sent
        page.codewordsButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_send).performClick();
        assertEquals("私信内容不能为空", Jobs.toast());
        // a second tap while the follow request runs only asks to wait
        page.followButton.performClick();
        // A second click while the follow request is still pending does not send again; it shows
        // the wait toast.
        page.followButton.performClick();
        assertEquals("请稍等", Jobs.toast());
        assertTrue(Jobs.pumpUntil(() -> page.followReady));
        // unfollow
        page.followButton.performClick();
        assertEquals("关注", page.followButton.getText().toString());
        assertTrue(Jobs.pumpUntil(() -> page.followReady));
        assertEquals(0, member(bo[0]).getInt("fansCount"));

        // one's own page: alter, start a travel and messages instead of follow and letter
        UserActivity own = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", me).putExtra("user_name", "me")).setup().get();
        assertEquals(View.VISIBLE, own.startTravelButton.getVisibility());
        assertEquals(View.VISIBLE, own.alterButton.getVisibility());
        assertEquals(View.GONE, own.codewordsButton.getVisibility());
        own.messageButton.performClick();
        assertEquals(MessageActivity.class.getName(), started(Jobs.nextStarted()));
    }

    @Test
    public void personalTabShowsOwnCountsAndItsButtonsOpenScreens() throws Exception {
        String[] bo = account(Jobs.newName("bo")), cy = account(Jobs.newName("cy"));
        String name = Jobs.newName("al"), me = Jobs.loginAs(name);
        // cy follows me, which makes me have one fan.
        Jobs.post("method_name", "addInterest", "login_uid", cy[0], "biji_token", cy[1], "add_uid", me);
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        // The controller is kept so the index can be paused and resumed around the visit to bo's
        // page.
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class).setup();
        IndexActivity index = c.get();
        index.personalButton.performClick();
        UserFragment tab = index.personalFragment;
        assertTrue(Jobs.pumpUntil(() -> "1".equals(tab.friendCount)));
        assertTrue(tab.isVisible());
        assertEquals(name, tab.titleView.getText().toString());
        assertEquals("0\n笔记", tab.diariesButton.getText().toString());

        // following someone on his page shows in the tab's counts when the index comes back
        c.pause();
        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", bo[0]).putExtra("user_name", "bo")).setup().get();
        assertTrue(Jobs.pumpUntil(() -> page.followReady));
        page.followButton.performClick();
        assertTrue(Jobs.pumpUntil(() -> page.followReady));
        c.resume();
        // After me follows bo, the tab must show friendCount 2 and followCount 1 when the index
        // resumes; the test expects friendCount to count fans and follows together, 1 + 1.
        assertTrue(Jobs.pumpUntil(() -> "2".equals(tab.friendCount)));
        assertEquals("1", tab.followCount);

        tab.friendsButton.performClick();
        Intent friends = Jobs.nextStarted();
        assertEquals(UserFriendActivity.class.getName(), started(friends));
        assertEquals(me, friends.getStringExtra("uid"));
        // The friends screen gets the owner's uid and the fan count as string extras.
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
        // cy follows me and writes a diary, so the fans list has one row showing cy's latest
        // diary.
        Jobs.post("method_name", "addInterest", "login_uid", cy[0], "biji_token", cy[1], "add_uid", me);
        Jobs.post("method_name", "diary", "login_uid", cy[0], "biji_token", cy[1], "content", "hello lake",
                "datetime", "2024-05-01 10:00:00");
        UserFriendActivity friends = Robolectric.buildActivity(UserFriendActivity.class, new Intent(app, UserFriendActivity.class)
                .putExtra("uid", me).putExtra("username", "al").putExtra("followCount", "0").putExtra("fansCount", "1"))
                .setup().get();
        assertEquals("我的好友", ((TextView) friends.findViewById(R.id.tv_title)).getText().toString());
        // The follows tab loads first and, with nobody followed, shows its empty text.
        assertTrue(Jobs.pumpUntil(() -> friends.followsFragment.emptyText.getVisibility() == View.VISIBLE));
        assertEquals("没有关注的人", friends.followsFragment.emptyText.getText().toString());

        friends.fansButton.performClick();
        UserFriendFragment fans = friends.fansFragment;
        assertTrue(Jobs.pumpUntil(() -> fans.adapter != null && fans.adapter.count == 1));
        // Lets the list lay out its rows after the adapter has its one item.
        Jobs.pump(100);
        View row = fans.listView.getChildView(0);
        assertEquals(cyName, ((TextView) row.findViewById(R.id.tv_traveller_name)).getText().toString());
        assertEquals("hello lake", ((TextView) row.findViewById(R.id.tv_latest_diary_content)).getText().toString());
        // The row's follow button is disabled while its request runs; when it is enabled again,
        // the backend's personCount has moved.
        row.findViewById(R.id.ib_attention).performClick();
        assertTrue(Jobs.pumpUntil(() -> row.findViewById(R.id.ib_attention).isEnabled()));
        assertEquals("关注成功", Jobs.toast());
        assertEquals(1, member(me).getInt("personCount"));
        row.findViewById(R.id.ib_attention).performClick();
        assertTrue(Jobs.pumpUntil(() -> row.findViewById(R.id.ib_attention).isEnabled()));
        assertEquals("已取消关注", Jobs.toast());
        assertEquals(0, member(me).getInt("personCount"));

        // a row opens that user's page with the row's counts
        ((android.widget.AdapterView<?>) row.getParent()).performItemClick(row, 0, 0);
        Intent user = Jobs.nextStarted();
        assertEquals(UserActivity.class.getName(), started(user));
        UserActivity page = Robolectric.buildActivity(UserActivity.class, user).setup().get();
        assertEquals(cyName, page.titleView.getText().toString());
        assertEquals("1", page.diaryCount);
    }

    @Test
    public void userDiariesRefreshAndLoadMore() throws Exception {
        String boName = Jobs.newName("bo");
        String[] bo = account(boName);
        // 21 diaries: the first page holds 20, so one is left for load-more.
        for (int i = 1; i <= 21; i++)
            Jobs.post("method_name", "diary", "login_uid", bo[0], "biji_token", bo[1], "content", "note " + i,
                    "datetime", String.format("2024-05-%02d 10:00:00", i));
        Jobs.loginAs(Jobs.newName("al"));
        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", bo[0]).putExtra("user_name", boName)).setup().get();
        UserDiaryFragment diaries = page.diariesFragment;
        assertTrue(Jobs.pumpUntil(() -> diaries.diaryCount == 20));

        // Scrolls to the last row, since an upward drag loads more only once the list has reached
        // its bottom.
        diaries.listView.setSelection(19);
        assertTrue(Jobs.pumpUntil(() -> diaries.listView.getLastVisiblePosition() == 19));
        drag(diaries.listView, diaries.listView.getHeight() - 5, 5);
        assertTrue(Jobs.pumpUntil(() -> diaries.diaryCount == 21));
        // The second page adds the remaining diary, and the fragment records page 2.
        assertEquals(2, diaries.page);

        // A new diary after the first load shows only after a pull to refresh from the top.
        Jobs.post("method_name", "diary", "login_uid", bo[0], "biji_token", bo[1], "content", "note 22",
                "datetime", "2024-05-22 10:00:00");
        diaries.listView.setSelection(0);
        assertTrue(Jobs.pumpUntil(() -> diaries.listView.getFirstVisiblePosition() == 0));
        drag(diaries.listView, 5, diaries.listView.getHeight() - 5);
        // Refreshing reloads page 1, leaving 20 rows again with the newest, note 22, first.
        assertTrue(Jobs.pumpUntil(() -> diaries.diaryCount == 20));
        assertEquals("note 22", ((com.belbenex.travel.bean.DiaryBean) diaries.diaries.get(0)).content);
    }

    @Test
    public void editProfileThenTakeAnAvatarPhoto() throws Exception {
        String me = Jobs.loginAs(Jobs.newName("al"));
        AlterUserInfosActivity alter = Robolectric.buildActivity(AlterUserInfosActivity.class).setup().get();
        // The profile loads asynchronously; a new user's city and gender come back as their
        // default values.
        assertTrue(Jobs.pumpUntil(() -> "未知".equals(alter.cityEdit.getText().toString())));
        assertTrue(alter.secrecyRadio.isChecked());
        alter.cityEdit.setText("杭州");
        alter.womenRadio.performClick();
        assertFalse(alter.secrecyRadio.isChecked());
        alter.saveButton.performClick();
        // Saving updates the local active user row as well as the backend; gender for the women
        // choice is "2" locally and 2 in the profile.
        assertTrue(Jobs.pumpUntil(() -> "杭州".equals(activeUser().u_user_city)));
        assertEquals("保存成功", Jobs.toast());
        assertEquals("2", activeUser().u_user_gender);
        JSONObject profile = new JSONObject(Jobs.post("method_name", "profile", "uid", me));
        assertEquals("杭州", profile.getString("address"));
        assertEquals(2, profile.getInt("gender"));

        alter.avatarView.performClick();
        // Dialog item 1 chooses the camera, which must be started for result with the capture
        // action.
        chooseInDialog(1);
        ShadowActivity.IntentForResult camera = shadowOf(alter).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // Writes the photo where the screen told the camera to save it, then reports success.
        Files.write(Paths.get(alter.photoPath), png(0x336699));
        shadowOf(alter).receiveResult(camera.intent, Activity.RESULT_OK, null);
        byte[] crop = png(0x993366);
        editAndCrop(alter, crop);
        assertTrue(Jobs.pumpUntil(() -> BaseActivity.buildAvatarUrl(me).equals(activeUser().u_avatar_url)));
        assertEquals("头像修改成功", Jobs.toast());
        // The served avatar must be exactly the crop bytes, so the upload sends the crop file
        // unchanged.
        assertArrayEquals(crop, servedAvatar(me));
        assertTrue(Jobs.pumpUntil(() -> alter.avatarView.getDrawable() != null));
    }

    @Test
    public void firstLogInOffersAvatarUploadFromTheAlbum() throws Exception {
        String me = Jobs.loginAs(Jobs.newName("al"));
        // The first login starts the avatar upload screen.
        Intent offered = Jobs.nextStarted();
        assertEquals(UploadAvatarActivity.class.getName(), started(offered));
        UploadAvatarActivity upload = Robolectric.buildActivity(UploadAvatarActivity.class, offered).setup().get();
        upload.chooseButton.performClick();
        // Dialog item 0 chooses the album, a GET_CONTENT request.
        chooseInDialog(0);
        ShadowActivity.IntentForResult album = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, album.intent.getAction());
        java.io.File picture = new java.io.File(app.getCacheDir(), "album.png");
        Files.write(picture.toPath(), png(0x226644));
        // The album result carries a media-store URI for the written file, as a gallery app would
        // return.
        shadowOf(upload).receiveResult(album.intent, Activity.RESULT_OK, new Intent().setData(media.uri(picture, "Camera")));
        byte[] crop = png(0x446622);
        editAndCrop(upload, crop);
        assertTrue(Jobs.pumpUntil(() -> BaseActivity.buildAvatarUrl(me).equals(activeUser().u_avatar_url)));
        assertEquals("头像修改成功", Jobs.toast());
        assertArrayEquals(crop, servedAvatar(me));

        // with an avatar of one's own the screen leaves at once for the index
        UploadAvatarActivity again = Robolectric.buildActivity(UploadAvatarActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(IndexActivity.class.getName(), started(Jobs.nextStarted()));
    }

    @Test
    public void avatarUploadAndProfileSaveFailures() throws Exception {
        String me = Jobs.loginAs(Jobs.newName("al"));
        // Built from the intent the first login started.
        UploadAvatarActivity upload = Robolectric.buildActivity(UploadAvatarActivity.class, Jobs.nextStarted()).setup().get();
        // no storage card: nothing to pick into
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        shadowOf(app).clearNextStartedActivities();
        upload.chooseButton.performClick();
        // With storage removed the camera choice starts nothing and shows the storage toast.
        chooseInDialog(1);
        assertNull(shadowOf(upload).getNextStartedActivityForResult());
        assertEquals("存储卡不可用，请检查存储卡连接状态", Jobs.toast());

        // an empty crop is refused by the backend: the default avatar stays
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        upload.chooseButton.performClick();
        chooseInDialog(1);
        ShadowActivity.IntentForResult camera = shadowOf(upload).getNextStartedActivityForResult();
        // cameraPath is where the upload screen expects the photo; its contents let the editor
        // decode an image.
        Files.write(Paths.get(upload.cameraPath), png(0x102030));
        shadowOf(upload).receiveResult(camera.intent, Activity.RESULT_OK, null);
        // An empty crop reaches the upload and is refused, so the failure toast shows and the
        // avatar URL stays NO_AVATAR.
        editAndCrop(upload, new byte[0]);
        assertTrue(Jobs.pumpUntil(() -> "头像修改失败".equals(Jobs.toast())));
        assertEquals(NO_AVATAR, activeUser().u_avatar_url);

        // a profile save without network fails and stores nothing
        AlterUserInfosActivity alter = Robolectric.buildActivity(AlterUserInfosActivity.class).setup().get();
        assertTrue(Jobs.pumpUntil(() -> "未知".equals(alter.cityEdit.getText().toString())));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both network types makes the save fail before anything is stored.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        alter.cityEdit.setText("苏州");
        alter.saveButton.performClick();
        assertTrue(Jobs.pumpUntil(() -> "保存失败".equals(Jobs.toast())));
        // Both the local row and the backend profile keep the earlier city.
        assertEquals("未知", activeUser().u_user_city);
        assertEquals("未知", new JSONObject(Jobs.post("method_name", "profile", "uid", me)).getString("address"));
    }

    @Test
    public void ownDiaryDeletedFromThePersonalTab() throws Exception {
        String name = Jobs.newName("al");
        String[] me = account(name);
        for (int i = 1; i <= 2; i++)
            Jobs.post("method_name", "diary", "login_uid", me[0], "biji_token", me[1], "content", "mine " + i,
                    "datetime", "2024-06-0" + i + " 10:00:00");
        Jobs.loginAs(name);
        // The first-open flag is cleared before IndexActivity is built.
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        index.personalButton.performClick();
        UserFragment tab = index.personalFragment;
        // Waits for the diary fragment to exist, its two rows and the tab's count string, which
        // load separately.
        assertTrue(Jobs.pumpUntil(() -> tab.diaryFragment != null && tab.diaryFragment.diaryCount == 2 && "2".equals(tab.diaryCount)));
        Jobs.pump(100);
        // The first row's delete button opens a popup whose item 0 deletes that diary.
        tab.diaryFragment.listView.getChildView(0).findViewById(R.id.ib_delete).performClick();
        ListView menu = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pw);
        menu.performItemClick(menu.getAdapter().getView(0, null, menu), 0, 0);
        assertTrue(Jobs.pumpUntil(() -> "删除成功".equals(Jobs.toast())));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the row slides away
        assertEquals(1, tab.diaryFragment.diaryCount);
        // Rows run newest first, so deleting row 0 removes mine 2 and leaves mine 1.
        assertEquals("mine 1", ((com.belbenex.travel.bean.DiaryBean) tab.diaryFragment.diaries.get(0)).content);
        assertEquals("1\n笔记", tab.diariesButton.getText().toString());
        // The backend count drops to match the tab's label.
        assertEquals(1, member(me[0]).getInt("diaryCount"));
    }

    @Test
    public void aDiaryPictureOfUnknownSizeFollowsItsImage() throws Exception {
        String boName = Jobs.newName("bo");
        String[] bo = account(boName);
        // A 64×48 JPEG is posted with the diary, so the row has a picture.
        Jobs.multipart("image[]", Jobs.blackJpeg(64, 48), "method_name", "diary", "login_uid", bo[0], "biji_token", bo[1],
                "content", "sized later", "datetime", "2024-05-01 10:00:00");
        Jobs.loginAs(Jobs.newName("al"));
        UserActivity page = Robolectric.buildActivity(UserActivity.class, new Intent(app, UserActivity.class)
                .putExtra("uid", bo[0]).putExtra("user_name", boName)).setup().get();
        UserDiaryFragment diaries = page.diariesFragment;
        assertTrue(Jobs.pumpUntil(() -> diaries.diaryCount == 1));
        // the backend reports "0" for a size it does not know
        com.belbenex.travel.bean.DiaryBean diary = (com.belbenex.travel.bean.DiaryBean) diaries.diaries.get(0);
        // Zero sizes go in after loading, so the next getView must handle an unknown size.
        diary.pic_w = "0";
        diary.pic_h = "0";
        View row = diaries.adapter.getView(0, null, null);
        // With width and height 0, the picture's height is left as WRAP_CONTENT, so the image sets
        // its own size.
        assertEquals(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, row.findViewById(R.id.contentpic).getLayoutParams().height);
    }
}
