/*
 * Robolectric tests drive the settings screen and the screens it opens against a locally started
 * backend, then check toasts, stored preferences, started intents and posted notifications. Every
 * test builds its activities afresh, so anything a later screen shows must come from shared state:
 * Constants.prefs, the image cache folder on external storage, the app database, or the system
 * properties that set what the server offers. Tests that change those properties restore them in a
 * finally block. The helpers at the end open the settings screen, confirm the cache-clearing
 * dialog, set the offered APK, read a dialog's text view and blank the current toast so a later
 * wait can see a new message.
 */
package com.belbenex.travel;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.bean.NoPublishedDiaryBean;
import com.belbenex.travel.db.DbAccess;
import com.belbenex.travel.db.TableNames;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.service.DownloadApkService;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.view.ToastUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18 settings and what it opens, J19 traffic statistics, J20 web pages with share. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

    @Before
    public void setUp() {
        // Started before each test so that screens and Jobs.post calls have a server to reach.
        // Media is marked mounted because the cache and download steps need external storage. The
        // toast record is reset so that no test reads the previous test's message.
        stubserver.BackendServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Jobs.resetToast();
    }

    @Test
    public void switchesPersistAndTheStartOpensTheCamera() throws Exception {
        SettingsActivity s = settings();
        // Clicking the row toggles the box and writes the preference straight away, so the stored
        // value can be checked without leaving the screen.
        s.findViewById(R.id.rl_only_wifi).performClick();
        assertTrue(s.onlyWifiCheckBox.isChecked());
        assertTrue(Constants.prefs.getBoolean(Constants.prefSettingsOnlyWifi, false));
        s.onlyWifiCheckBox.performClick(); // the box itself: same action
        assertFalse(s.onlyWifiCheckBox.isChecked());
        assertFalse(Constants.prefs.getBoolean(Constants.prefSettingsOnlyWifi, true));
        // With nobody signed in the switch still turns on and is stored, as the second screen
        // below shows, but a toast says it takes effect after login.
        s.openCameraCheckBox.performClick();
        assertEquals("登录后生效", Jobs.toast());
        s.findViewById(R.id.rl_remind_of_create_travel).performClick();

        // A fresh screen reads only the stored values: wifi-only off, camera and reminder on. This
        // proves each click was persisted and not just drawn.
        SettingsActivity again = settings();
        assertFalse(again.onlyWifiCheckBox.isChecked());
        assertTrue(again.openCameraCheckBox.isChecked());
        assertTrue(again.remindCheckBox.isChecked());

        Jobs.loginAs(Jobs.newName("cam"));
        // Marking the app as already opened before building the index screen lets it act on the
        // stored camera setting as it starts.
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        Robolectric.buildActivity(IndexActivity.class).setup();
        boolean camera = false;
        // Drains every started intent and passes if any one of them targets the publish screen
        // with open_camera set, so other starts in between do not matter.
        for (Intent i; (i = Jobs.nextStarted()) != null; )
            camera |= DiaryPublishActivity.class.getName().equals(i.getComponent().getClassName()) && i.getBooleanExtra("open_camera", false);
        assertTrue("the index screen opens the publish screen's camera", camera);
    }

    @Test
    public void imageQualityChoiceIsStoredAndShown() {
        SettingsActivity s = settings();
        TextView quality = s.findViewById(R.id.tv_image_quality);
        assertEquals("高", quality.getText().toString()); // nothing stored: the default the upload uses
        s.findViewById(R.id.rl_image_quality).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // With no stored value the dialog pre-checks item 1, which matches the default label shown
        // before the click.
        assertEquals(1, dialog.getListView().getCheckedItemPosition());
        // Choosing item 3 closes the dialog, stores the index 3 itself rather than a label, and
        // changes the row's label at once.
        shadowOf(dialog).clickOnItem(3);
        assertFalse(dialog.isShowing());
        assertEquals(3, Constants.prefs.getInt(Constants.prefSettingsImageQuality, -1));
        assertEquals("低", quality.getText().toString());
    }

    @Test
    public void clearImageCacheFullEmptyAndWithoutCard() throws Exception {
        SettingsActivity s = settings();
        String url = "http://www.site.example/data/attachment/diary/1.jpg";
        File dir = new File(Environment.getExternalStorageDirectory(), "TravelDiary/image_cache");
        dir.mkdirs();
        // The cached file is named after the URL's hashCode in decimal, which is how getCachePath
        // finds it. Three bytes are enough for the URL to count as cached.
        Files.write(new File(dir, "" + url.hashCode()).toPath(), new byte[] {1, 2, 3});
        assertNotNull(s.imageLoader.getCachePath(url));
        // The success toast arrives after the click, so the test waits for it before checking that
        // the file is gone.
        clearCache(s);
        assertTrue(Jobs.pumpUntil(() -> "清除成功".equals(Jobs.toast())));
        assertNull(s.imageLoader.getCachePath(url));

        // The delete only succeeds on an empty folder, so this also shows that clearing removed
        // the files but kept the folder. Deleting it then tests clearing with no folder at all.
        assertTrue(dir.delete()); // no cache folder at all
        // The earlier success toast has the same text, so it is blanked first; otherwise the wait
        // would pass at once.
        clearToast();
        clearCache(s);
        assertTrue(Jobs.pumpUntil(() -> "清除成功".equals(Jobs.toast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // With the card unmounted, the storage error toast is already present after the click and
        // is read without waiting.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        clearCache(s);
        assertEquals("存储卡不可用，请检查存储卡连接状态", Jobs.toast());
    }

    @Test
    public void cachedDiariesAreCountedAndOpened() throws Exception {
        DbAccess db = new DbAccess(RuntimeEnvironment.getApplication());
        // Three unsent diaries, two flagged 0 and one flagged 1. The screen must show 2, so only
        // flag-0 rows are counted.
        for (String flag : new String[] {"0", "0", "1"}) {
            NoPublishedDiaryBean diary = new NoPublishedDiaryBean();
            diary.npd_diary_content = "unsent " + flag;
            diary.npd_flag = flag;
            diary.npd_datetime = "2024-05-01 10:0" + flag;
            db.saveBean(TableNames.TABLE_NO_PUBLISHED_DIARY, diary);
        }
        // The helper's connection is closed before the settings screen opens the database itself.
        db.database.close();
        SettingsActivity s = settings();
        // The count label fills in after the screen starts, so it is polled rather than read once.
        assertTrue(Jobs.pumpUntil(() -> "2".equals(s.cacheDiaryCountView.getText().toString())));
        s.findViewById(R.id.rl_cache_diary).performClick();
        assertEquals(CacheDiaryActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
    }

    @Test
    public void officialActivitiesPageLoadsShowsProgressAndGoesBack() {
        SettingsActivity s = settings();
        s.findViewById(R.id.rl_official_recommend).performClick();
        Intent intent = Jobs.nextStarted();
        // The page is built from the exact intent the row started, so any extras the page reads
        // are carried over.
        OfficialActivitiesActivity page = Robolectric.buildActivity(OfficialActivitiesActivity.class, intent).setup().get();
        WebView web = page.findViewById(R.id.wb_oa_content);
        assertEquals("http://www.travel-diary.example/home.php?mod=space&do=travel_action", shadowOf(web).getLastLoadedUrl());
        // Progress below 100 shows the bar at that value; reaching 100 hides it.
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 30);
        assertEquals(30, page.progressBar.getProgress());
        assertEquals(View.VISIBLE, page.progressBar.getVisibility());
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        assertEquals(View.GONE, page.progressBar.getVisibility());

        shadowOf(web).setCanGoBack(true); // a link was followed
        page.findViewById(R.id.ib_back).performClick();
        // Back with page history goes back one page and keeps the screen open; back without
        // history finishes the screen.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(page.isFinishing());
        shadowOf(web).setCanGoBack(false);
        page.findViewById(R.id.ib_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void suggestionGoesToTheFeedbackAccount() throws Exception {
        SuggestionsActivity page = Robolectric.buildActivity(SuggestionsActivity.class).setup().get();
        // Text that is only spaces counts as empty, so nothing is sent and a toast explains why.
        page.adviceEdit.setText("   ");
        page.publishButton.performClick();
        assertEquals("建议内容不能为空", Jobs.toast());
        page.adviceEdit.setText("Offline maps please");
        page.publishButton.performClick(); // nobody logged in: the backend refuses
        assertTrue(Jobs.pumpUntil(() -> "发送失败".equals(Jobs.toast())));
        // After a failed send the button is enabled again, so the user can retry.
        assertTrue(page.publishButton.isEnabled());

        String name = Jobs.newName("fb");
        String uid = Jobs.loginAs(name);
        settings().findViewById(R.id.rl_suggestion).performClick();
        SuggestionsActivity sent = Robolectric.buildActivity(SuggestionsActivity.class, Jobs.nextStarted()).setup().get();
        // The trailing space here is trimmed before sending, as the stored message below shows.
        sent.adviceEdit.setText("Offline maps please ");
        sent.publishButton.performClick();
        // The button stays disabled while the send is in flight.
        assertFalse(sent.publishButton.isEnabled());
        assertTrue(Jobs.pumpUntil(() -> "发送成功".equals(Jobs.toast())));
        // A fresh login supplies the token that showMessage needs. The first message found for the
        // sender must be addressed to feedback_admin and carry the trimmed text.
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        JSONObject pms = new JSONObject(Jobs.post("method_name", "showMessage", "uid", uid, "login_uid", uid,
                "biji_token", login.getString("biji_token"))).getJSONObject("pms");
        JSONObject pm = pms.getJSONObject(pms.keys().next());
        assertEquals("feedback_admin", pm.getString("to_username"));
        assertEquals("Offline maps please", pm.getString("message"));
    }

    @Test
    public void newerVersionIsOfferedAndItsApkDownloaded() throws Exception {
        // A 5000-byte file that begins with the zip signature PK is served as the update.
        byte[] apkBytes = new byte[5000];
        apkBytes[0] = 'P';
        apkBytes[1] = 'K';
        File apk = File.createTempFile("travel", ".apk");
        Files.write(apk.toPath(), apkBytes);
        try {
            // The server offers version code 2, named 2.0, against the installed 1.0. In the info
            // text, a star separates the lines that become a numbered list.
            serverApk(apk, "2", "2.0", "Faster maps*Fewer crashes");
            SettingsActivity s = settings();
            s.findViewById(R.id.rl_check_version).performClick();
            // While the request runs, the dialog shows the checking text. The wait then watches
            // the newest dialog's title until the offer dialog replaces it.
            assertEquals("正在检查...", text(ShadowDialog.getLatestDialog(), R.id.tv_content));
            assertTrue(Jobs.pumpUntil(() -> "版本更新".equals(text(ShadowDialog.getLatestDialog(), R.id.tv_title))));
            Dialog offer = ShadowDialog.getLatestDialog();
            // Worked example: "Faster maps*Fewer crashes" splits at the star into "1.Faster maps"
            // and "2.Fewer crashes", which follow the new-version and current-version lines.
            assertEquals("新版本：2.0\n当前版本：1.0\n1.Faster maps\n2.Fewer crashes", text(offer, R.id.tv_content));
            // Confirming the offer starts the download service; the activity does not download
            // anything itself.
            offer.findViewById(R.id.bt1).performClick();
            Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            assertEquals(DownloadApkService.class.getName(), start.getComponent().getClassName());

            // The host can't read an APK's certificate: it is told the file carries the app's own.
            PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
            String pkg = RuntimeEnvironment.getApplication().getPackageName();
            Signature own = new Signature("0102030405");
            // The installed app and the archive at the target path get the same signature, so the
            // service accepts the file. A mismatch is tested at the end.
            shadowOf(pm).getInternalMutablePackageInfo(pkg).signatures = new Signature[] {own};
            File target = new File(RuntimeEnvironment.getApplication().getDir("new_version", Context.MODE_PRIVATE),
                    "traveldiary-2.0.apk"); // the app's own folder: no other app can swap the package
            PackageInfo archive = new PackageInfo();
            archive.packageName = pkg;
            archive.signatures = new Signature[] {own};
            shadowOf(pm).setPackageArchiveInfo(target.getPath(), archive);

            NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating the service posts notification 0 with the preparing text before any start
            // command runs.
            org.robolectric.android.controller.ServiceController<DownloadApkService> service =
                    Robolectric.buildService(DownloadApkService.class, start).create();
            assertEquals("准备下载", shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            // The start command downloads into the target file. On completion it changes the
            // notification to the tap-to-install text and starts a view intent with the
            // package-archive type for that file.
            service.startCommand(0, 1);
            assertTrue(Jobs.pumpUntil(() -> shadowOf(nm).getNotification(0) != null && "下载完成，点击安装。".equals(
                    "" + shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
            // The stored file must match the served bytes exactly.
            assertArrayEquals(apkBytes, Files.readAllBytes(target.toPath()));
            Intent install = Jobs.nextStarted();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals(Uri.fromFile(target).getPath(), install.getData().getPath());

            archive.signatures = new Signature[] {new Signature("0a0b0c")}; // someone else's build
            // A second run against a differently signed archive must delete the downloaded file
            // and remove notification 0.
            Robolectric.buildService(DownloadApkService.class, start).create().startCommand(0, 2);
            assertTrue(Jobs.pumpUntil(() -> !target.exists() && shadowOf(nm).getNotification(0) == null));
        } finally {
            // Clearing the properties stops later tests from seeing an offered update.
            serverApk(null, null, null, null);
            apk.delete();
        }
    }

    @Test
    public void currentVersionOrNoNetworkSaysCurrent() throws Exception {
        // An empty temp file is enough here, because no download happens.
        File apk = File.createTempFile("travel", ".apk");
        try {
            // Version code 1 equals the installed version, so a toast reports the latest version
            // and no offer dialog appears.
            serverApk(apk, "1", "1.0", "");
            SettingsActivity s = settings();
            s.findViewById(R.id.rl_check_version).performClick();
            assertTrue(Jobs.pumpUntil(() -> "当前已为最新版".equals(Jobs.toast())));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // A completed check stamps the last-update time with a positive value.
            assertTrue(Constants.prefs.getLong(Constants.prefLastUpdateTime, 0) > 0);

            // Setting the stamp to 5 makes any new write visible in the final assertion.
            Constants.prefs.edit().putLong(Constants.prefLastUpdateTime, 5).commit();
            clearToast();
            android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With neither wifi nor mobile network info, the check still reports the latest
            // version but never stamps the time, so the value stays 5.
            shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI, null);
            shadowOf(cm).setNetworkInfo(android.net.ConnectivityManager.TYPE_MOBILE, null);
            s.findViewById(R.id.rl_check_version).performClick();
            assertTrue(Jobs.pumpUntil(() -> "当前已为最新版".equals(Jobs.toast())));
            assertEquals(5, Constants.prefs.getLong(Constants.prefLastUpdateTime, 0)); // nothing was read
        } finally {
            serverApk(null, null, null, null);
            apk.delete();
        }
    }

    @Test
    public void aboutShowsTheVersion() {
        settings().findViewById(R.id.rl_about_me).performClick();
        AboutMeActivity about = Robolectric.buildActivity(AboutMeActivity.class, Jobs.nextStarted()).setup().get();
        // The about screen shows the installed version name 1.0 after a label, and its back button
        // finishes it.
        assertEquals("版本号 : 1.0", ((TextView) about.findViewById(R.id.tv_version_name)).getText().toString());
        about.findViewById(R.id.ib_back).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void logOutClearsTheActiveUser() throws Exception {
        Jobs.loginAs(Jobs.newName("out"));
        SettingsActivity s = settings();
        s.findViewById(R.id.bt_logout).performClick();
        // The logout confirmation's first button clears the active user in storage and in the
        // screen's userId, shows a toast, and ends with a broadcast of the account-changed action.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt1).performClick();
        assertNull(Jobs.activeUserId());
        assertNull(s.userId);
        assertEquals("注销成功", Jobs.toast());
        assertEquals(IntentActions.currentAccountChanged,
                shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(
                        shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size() - 1).getAction());
    }

    @Test
    public void trafficStatisticsShownAndCleared() {
        // Worked numbers in steps of 1024: 1536 bytes is 1.50 KB, 1572864 is 1.50 MB and
        // 3221225472 is 3.00 GB. The wifi total of 1574400 bytes still rounds to 1.50 MB, and zero
        // shows as 0 KB with no decimals.
        Constants.prefs.edit().putString(Constants.prefTrafficStatistics,
                "{\"wifi_send\":1536,\"wifi_receive\":1572864,\"mobile_send\":0,\"mobile_receive\":3221225472}").commit();
        TrafficStatsActivity t = Robolectric.buildActivity(TrafficStatsActivity.class).setup().get();
        assertEquals("1.50 KB", t.wifiSendText.getText().toString());
        assertEquals("1.50 MB", t.wifiReceiveText.getText().toString());
        assertEquals("1.50 MB", t.wifiTotalText.getText().toString());
        assertEquals("0 KB", t.mobileSendText.getText().toString());
        assertEquals("3.00 GB", t.mobileTotalText.getText().toString());
        // Clearing resets every label at once and stores an empty JSON object, which a fresh
        // screen reads as all zeros.
        t.clearButton.performClick();
        assertEquals("0 KB", t.mobileReceiveText.getText().toString());
        assertEquals("{}", Constants.prefs.getString(Constants.prefTrafficStatistics, null));
        TrafficStatsActivity again = Robolectric.buildActivity(TrafficStatsActivity.class).setup().get();
        assertEquals("0 KB", again.wifiTotalText.getText().toString());
    }

    @Test
    public void webPageShowsProgressAndSharesToAnAppOrWeChat() throws Exception {
        String url = "http://travelsite.example/travel_route_5.html?phone=1";
        WebActivity web = Robolectric.buildActivity(WebActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WebActivity.class).putExtra("url", url)).setup().get();
        assertEquals(url, shadowOf(web.webView).getLastLoadedUrl());
        View share = web.findViewById(R.id.ib_share);
        ProgressBar bar = web.findViewById(R.id.pb);
        // Share stays disabled until loading reaches 100, the same point at which the progress bar
        // hides.
        assertFalse(share.isEnabled());
        WebChromeClient chrome = shadowOf(web.webView).getWebChromeClient();
        chrome.onProgressChanged(web.webView, 40);
        assertEquals(40, bar.getProgress());
        assertFalse(share.isEnabled());
        chrome.onProgressChanged(web.webView, 100);
        assertEquals(View.GONE, bar.getVisibility());
        assertTrue(share.isEnabled());

        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*");
        // Two apps are registered for image sharing, so the chooser grid has two entries in the
        // order they were added: item 0 is WeChat and item 1 is Notes.
        shadowOf(pm).addResolveInfoForIntent(send, Jobs.target("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI", "WeChat"));
        shadowOf(pm).addResolveInfoForIntent(send, Jobs.target("com.example.notes", "com.example.notes.Share", "Notes"));
        share.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView grid = dialog.findViewById(R.id.gv);
        assertEquals(2, grid.getAdapter().getCount());
        web.webView.setRight(320); // the host's WebView is never laid out; a phone gives it the screen
        web.webView.setBottom(400);
        // Item 1 sends to Notes. The intent carries text with the page URL and a stream that
        // points to a non-empty image file taken from the sized WebView.
        grid.performItemClick(null, 1, 1);
        assertFalse(dialog.isShowing());
        Intent sent = Jobs.nextStarted();
        assertEquals("com.example.notes.Share", sent.getComponent().getClassName());
        assertEquals("旅行笔记:\n" + url, sent.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(new File(((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);

        share.performClick();
        ((GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gv)).performItemClick(null, 0, 0);
        Intent answer = Jobs.nextStarted(); // the WeChat stand-in answers through the app's entry screen
        assertEquals(getClass().getPackage().getName() + ".wxapi.WXEntryActivity", answer.getComponent().getClassName());
        assertEquals(2, answer.getIntExtra("_wxapi_command_type", 0));
        assertTrue(answer.getStringExtra("_wxapi_baseresp_transaction").startsWith("webpage"));

        web.findViewById(R.id.ib_back).performClick();
        assertTrue(web.isFinishing());
    }

    // ------------------------------------------------------------------ helpers

    private static SettingsActivity settings() {
        // Builds a new settings activity on each call, so the values it shows come from storage
        // and not from an earlier instance.
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static void clearCache(SettingsActivity s) {
        s.findViewById(R.id.rl_clear_image_cache).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The title check makes sure the newest dialog is the clear-cache confirmation before its
        // first button is pressed.
        assertEquals("清除缓存", text(confirm, R.id.tv_title));
        confirm.findViewById(R.id.bt1).performClick();
    }

    /** The APK and version the backend stand-in offers (null: none). */
    private static void serverApk(File apk, String code, String name, String info) {
        // A null value clears the property instead of setting it, because System.setProperty
        // rejects null values.
        String[][] props = {{"stubserver.apk", apk == null ? null : apk.getPath()}, {"stubserver.verCode", code},
                {"stubserver.verName", name}, {"stubserver.verInfo", info}};
        for (String[] p : props) {
            if (p[1] == null) System.clearProperty(p[0]);
            else System.setProperty(p[0], p[1]);
        }
    }

    private static String text(Dialog dialog, int id) {
        // Returns null when there is no dialog or the id is not a TextView, so polling a dialog
        // that has not appeared yet simply keeps waiting.
        View view = dialog == null ? null : dialog.findViewById(id);
        return view instanceof TextView ? ((TextView) view).getText().toString() : null;
    }

    /** Blanks the shown toast within a test, so a wait sees the next one (the view stays in its window). */
    private static void clearToast() {
        // Reads ToastUtils' private static toastView by reflection; there is nothing to blank if
        // no toast has been shown.
        TextView view = ReflectionHelpers.getStaticField(ToastUtils.class, "toastView");
        if (view != null) view.setText("");
    }

    @Test
    public void aDownloadReplacesAnEarlierLargerPackage() throws Exception {
        // Four served bytes against a 5000-byte leftover file. The exact-bytes check fails if the
        // download skips an existing file or leaves the old tail in place.
        byte[] apkBytes = {'P', 'K', 3, 4};
        File apk = File.createTempFile("travel", ".apk");
        Files.write(apk.toPath(), apkBytes);
        try {
            serverApk(apk, "2", "2.0", "");
            android.app.Application app = RuntimeEnvironment.getApplication();
            File target = new File(app.getDir("new_version", Context.MODE_PRIVATE), "traveldiary-2.0.apk");
            Files.write(target.toPath(), new byte[5000]); // left by an earlier download
            PackageInfo archive = new PackageInfo();
            archive.packageName = app.getPackageName();
            archive.signatures = new Signature[] {new Signature("0102030405")};
            shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures = archive.signatures;
            shadowOf(app.getPackageManager()).setPackageArchiveInfo(target.getPath(), archive);
            // The intent carries only verName, which is enough for the service to name the target
            // file.
            Robolectric.buildService(DownloadApkService.class, new Intent().putExtra("verName", "2.0")).create().startCommand(0, 1);
            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            assertTrue(Jobs.pumpUntil(() -> shadowOf(nm).getNotification(0) != null && "下载完成，点击安装。".equals(
                    "" + shadowOf(nm).getNotification(0).extras.getCharSequence(Notification.EXTRA_TEXT))));
            assertArrayEquals(apkBytes, Files.readAllBytes(target.toPath()));
        } finally {
            serverApk(null, null, null, null);
            apk.delete();
        }
    }

    @Test
    public void aDownloadServiceRestartedWithoutItsIntentStops() {
        // When started with a null intent, the service stops itself and never posts notification
        // 0.
        DownloadApkService service = Robolectric.buildService(DownloadApkService.class).create().get();
        service.onStartCommand(null, 0, 1);
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNull(shadowOf(nm).getNotification(0));
    }
}
