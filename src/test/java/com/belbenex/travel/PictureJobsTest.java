/*
 * Robolectric tests that drive the picture screens end to end: picking album pictures into
 * DiaryPublishActivity, taking and rotating a camera picture in HandleImageActivity, paging,
 * zooming, saving and commenting in ShowImageActivity, and the ImageLoader cache. The @Before
 * method gives every test a running backend, a mounted storage card with free room and a fresh
 * TestMediaStore, and the helpers write real JPEG bytes onto that card or post them as diaries.
 * Screens are chained by hand: a test reads the intent one activity started for a result, builds
 * the target activity from it, then hands the target's result back with receiveResult. Layout and
 * the main looper only move when a test advances them explicitly.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.util.ImageLoader;
import com.belbenex.travel.util.ImageOptions;
import com.belbenex.travel.util.JsonUtils;
import com.belbenex.travel.view.MultiTouchImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J12 and the picture parts of J10 / J15 / J17: the album, the camera and rotate, full-screen pictures. */
@RunWith(RobolectricTestRunner.class)
public class PictureJobsTest {

    /**
     * Media store installed fresh for each test; photo() registers every written file here so the
     * album screen can list it.
     */
    private TestMediaStore media;
    /**
     * Root of the emulated external storage; album pictures, camera shots and downloads are all
     * checked as files below it.
     */
    private File sd;

    /**
     * Order matters: the storage state and StatFs figures are set before any activity is built, so
     * storage and free-space checks pass by default, and the toast record is reset so Jobs.toast()
     * only reports what this test showed.
     */
    @Before
    public void device() {
        stubserver.BackendServer.start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        sd = Environment.getExternalStorageDirectory();
        ShadowStatFs.registerStats(sd, 100000, 100000, 100000);
        media = TestMediaStore.install();
        Jobs.resetToast();
    }

    /** A w x h JPEG, its colour from seed. */
    private static byte[] jpeg(int w, int h, int seed) throws Exception {
        // An RGB image without alpha, which the JPEG writer encodes directly.
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        // floorMod keeps the red channel in 0..255 even for a negative seed such as a name
        // hashCode: seed 7 gives 280 mod 256 = 24, seed -3 gives -120 mod 256 = 136.
        g.setColor(new Color(Math.floorMod(seed * 40, 256), 120, 200));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "jpg", out);
        return out.toByteArray();
    }

    /** A picture file on the device's storage, listed in the media store under album. */
    private File photo(String album, String name) throws Exception {
        // The path is built as DCIM/album/name under the storage root; mkdirs creates the album
        // folder on first use and does nothing after that.
        File f = new File(sd, "DCIM/" + album + "/" + name);
        f.getParentFile().mkdirs();
        // Every album picture is 40 x 30, and its colour follows the file name, so differently
        // named files usually get different bytes.
        Files.write(f.toPath(), jpeg(40, 30, name.hashCode()));
        media.add(f, album);
        return f;
    }

    /**
     * Waits with Jobs.pumpUntil instead of reading the toast once, because some toasts only appear
     * after work that finishes later, such as a download.
     */
    private static boolean toastIs(String text) throws InterruptedException {
        return Jobs.pumpUntil(() -> text.equals(Jobs.toast()));
    }

    /** Lays out the window so lists and pagers show their children. */
    private static void layout() {
        // Idling the main looper for 100 ms of clock time runs every task queued in that window,
        // and this must happen before getChildCount or getChildAt are asserted on a grid or pager.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
    }

    /** The list of the popup the app showed last. */
    private static ListView popupList() {
        // Reads the popup window the application showed last, so it has to be called right after
        // the click that opened the menu.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lv_pw);
    }

    private static void clickItem(ListView list, int position) {
        // The item view comes from the adapter instead of the laid-out children, so a list can be
        // clicked even before it has been laid out.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static void clickCell(GridView grid, int position) {
        // Uses the child currently on screen, so layout() has to run first; the index is shifted
        // by the first visible position, for example position 2 with position 0 at the top is
        // child 2.
        grid.performItemClick(grid.getChildAt(position - grid.getFirstVisiblePosition()), position, 0);
    }

    /** A traveller (another client) posts n diaries with pictures; returns them as the app parses a diary list. */
    private static ArrayList<DiaryBean> postedPictures(int n, ArrayList<byte[]> originals) throws Exception {
        // A fresh user name keeps every call from colliding with users made by other tests on the
        // same backend.
        String name = Jobs.newName("pic");
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        for (int i = 0; i < n; i++) {
            // Picture i is (64 + i) x 48 with seed i + 1, so each posted picture has a different
            // size and colour and a saved copy can be matched to its original byte for byte.
            byte[] picture = jpeg(64 + i, 48, i + 1);
            originals.add(picture);
            // The day is formed by appending i + 1 after a fixed zero, so this helper only builds
            // proper day strings for n up to 9.
            Jobs.multipart("image[]", picture, "method_name", "diary", "login_uid", login.getString("uid"),
                    "biji_token", login.getString("biji_token"), "content", "view " + i,
                    "datetime", "2024-05-0" + (i + 1) + " 10:00:00");
        }
        // The diary list for that user is read back through JsonUtils.parseDiaryList, the parser
        // the screens use, so the beans carry the same picture URLs the app would see.
        ArrayList<DiaryBean> list = JsonUtils.parseDiaryList(Jobs.post("method_name", "travelDiary", "type", "3",
                "uid", login.getString("uid"), "page", "1"));
        java.util.Collections.reverse(list);   // oldest first, as originals
        return list;
    }

    // ---------------------------------------------------------------- J10: pictures from the album

    @Test
    public void publishPicksTwoPicturesFromAnAlbum() throws Exception {
        // Camera gets three pictures and Screenshots one, so the album screen should show two
        // albums and Camera should report a count of 3.
        File a = photo("Camera", "a.jpg"), b = photo("Camera", "b.jpg");
        photo("Camera", "c.jpg");
        photo("Screenshots", "s.jpg");
        Jobs.loginAs(Jobs.newName("alb"));
        DiaryPublishActivity publish = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        publish.findViewById(R.id.ib_add_image).performClick();
        // The first slot of the picture strip is the add slot while nothing is picked yet;
        // clicking its image opens the add-picture dialog.
        publish.picScroll.getChildAt(0).findViewById(R.id.iv_pic).performClick();
        // Item 0 of that dialog is the album choice; item 1 (used further down) asks the camera.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.lv_content), 0);
        ShadowActivity.IntentForResult asked = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(PhotoAlbumActivity.class.getName(), asked.intent.getComponent().getClassName());
        assertEquals(100, asked.requestCode);

        // The album screen is built from the intent publish asked for, as the system would start
        // it.
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, asked.intent).setup().get();
        GridView grid = album.findViewById(R.id.gv);
        // The albums are listed in the background; the progress bar turning GONE marks the end of
        // that scan.
        assertTrue(Jobs.pumpUntil(() -> album.progressBar.getVisibility() == View.GONE));
        layout();
        // One cell per album folder, not per picture.
        assertEquals(2, grid.getChildCount());
        View camera = grid.getChildAt(0);
        assertEquals("Camera", ((TextView) camera.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("3", ((TextView) camera.findViewById(R.id.tv_count)).getText().toString());
        assertTrue(Jobs.pumpUntil(() -> ((ImageView) camera.findViewById(R.id.iv_photo)).getDrawable() != null));

        // Clicking an album cell switches the same grid from albums to that album's pictures,
        // hence a second layout before counting.
        clickCell(grid, 0);
        layout();
        assertEquals(3, grid.getChildCount());
        clickCell(grid, 0);
        clickCell(grid, 1);
        // The title counts checked pictures; two clicks on different cells give 2.
        assertEquals("选中了 2 项", album.titleView.getText().toString());
        album.okButton.performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
        Intent data = shadowOf(album).getResultIntent();
        // The result lists the picked paths in the order they were checked, under the "data" key.
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), data.getStringArrayListExtra("data"));

        // Feeding the result back to publish makes it add the paths and rebuild its picture strip.
        shadowOf(publish).receiveResult(asked.intent, Activity.RESULT_OK, data);
        assertEquals(Arrays.asList(a.getPath(), b.getPath()), publish.imagePaths);
        // The add slot stays at the end of the strip after the picked pictures, and the hint text
        // under the strip changes with the number of pictures.
        assertEquals(3, publish.picScroll.getChildCount());   // two pictures and the add button
        assertEquals("还可添加8张图片", publish.picHintView.getText().toString());

        // a picked picture opens in the editor; its edited file replaces the thumbnail
        ImageView thumb = publish.picScroll.getChildAt(0).findViewById(R.id.iv_pic);
        // The drawable is kept by reference so the check below can tell that the thumbnail was
        // replaced and not just reloaded into the same object.
        android.graphics.drawable.Drawable before = thumb.getDrawable();
        thumb.performClick();
        ShadowActivity.IntentForResult preview = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(HandleImageActivity.class.getName(), preview.intent.getComponent().getClassName());
        // 400 is the request code publish uses for the editor, against 100 for the album; its
        // result is matched on this code.
        assertEquals(400, preview.requestCode);
        assertEquals(a.getPath(), preview.intent.getStringExtra("path"));
        shadowOf(publish).receiveResult(preview.intent, Activity.RESULT_OK, new Intent().putExtra("path", a.getPath()));
        // An edited result for the same path still makes publish load a new drawable for that
        // slot.
        assertFalse(before == thumb.getDrawable());
    }

    @Test
    public void albumBackReturnsToTheAlbumsAndNothingCheckedGivesNoResult() throws Exception {
        photo("Camera", "a.jpg");
        PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class).setup().get();
        GridView grid = album.findViewById(R.id.gv);
        assertTrue(Jobs.pumpUntil(() -> album.progressBar.getVisibility() == View.GONE));
        layout();
        // The single Camera album opens into its one picture, which the next two clicks check and
        // uncheck.
        clickCell(grid, 0);
        layout();
        clickCell(grid, 0);
        // Checking toggles: the count returns to 0, yet the OK button stays visible while the
        // picture grid is shown.
        clickCell(grid, 0);   // a second click unchecks it
        assertEquals("选中了 0 项", album.titleView.getText().toString());
        assertEquals(View.VISIBLE, album.okButton.getVisibility());
        // Back from a picture grid returns to the album list: the title reverts and OK is hidden,
        // and the activity stays open.
        album.backButton.performClick();
        assertFalse(album.isFinishing());
        assertEquals("相册", album.titleView.getText().toString());
        assertEquals(View.GONE, album.okButton.getVisibility());
        // Back from the album list finishes the screen without picking anything, so the result is
        // RESULT_CANCELED.
        album.backButton.performClick();
        assertTrue(album.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(album).getResultCode());

        // without a storage card neither the album nor the camera opens
        Jobs.loginAs(Jobs.newName("alb"));
        // The card is removed before publish is built, so the storage check made when the album is
        // chosen fails.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        DiaryPublishActivity publish = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        while (shadowOf(publish).getNextStartedActivityForResult() != null) ;
        // Opens the same add-picture dialog directly, without going through the strip's add slot.
        publish.showAddPictureDialog();
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.lv_content), 0);
        // The toast shows at once, and no album screen is requested.
        assertEquals("存储卡不可用，请检查存储卡连接状态", Jobs.toast());
        assertNull(shadowOf(publish).getNextStartedActivityForResult());
    }

    // ---------------------------------------------------------------- J10: camera, rotate, confirm

    @Test
    public void publishTakesAPictureAndRotatesIt() throws Exception {
        Jobs.loginAs(Jobs.newName("cam"));
        DiaryPublishActivity publish = Robolectric.buildActivity(DiaryPublishActivity.class).setup().get();
        publish.showAddPictureDialog();
        // Item 1 asks the camera with ACTION_IMAGE_CAPTURE instead of opening the album.
        clickItem(ShadowDialog.getLatestDialog().findViewById(R.id.lv_content), 1);
        ShadowActivity.IntentForResult cameraAsk = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, cameraAsk.intent.getAction());
        // the host's camera writes its picture where the output points
        Uri output = cameraAsk.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // TestMediaStore.file turns the EXTRA_OUTPUT uri into its file on the card; the test
        // writes the shot there itself, as the camera app would.
        String shot = TestMediaStore.file(output).getPath();
        byte[] original = jpeg(40, 30, 7);
        Files.write(new File(shot).toPath(), original);
        // The data intent is null, as a camera that writes to EXTRA_OUTPUT returns it; publish has
        // to find the shot from the uri it handed out, not from the result.
        shadowOf(publish).receiveResult(cameraAsk.intent, Activity.RESULT_OK, null);

        // After the shot, publish does not add it straight away but first opens
        // HandleImageActivity to turn it.
        ShadowActivity.IntentForResult handleAsk = shadowOf(publish).getNextStartedActivityForResult();
        assertEquals(HandleImageActivity.class.getName(), handleAsk.intent.getComponent().getClassName());
        HandleImageActivity handle = Robolectric.buildActivity(HandleImageActivity.class, handleAsk.intent).setup().get();
        assertTrue(Jobs.pumpUntil(() -> handle.imageView.getDrawable() != null));
        // One rotate click turns the picture a quarter; OK writes it back, which is why the test
        // waits for finishing instead of checking at once.
        handle.rotateButton.performClick();
        handle.okButton.performClick();
        assertTrue(Jobs.pumpUntil(handle::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(handle).getResultCode());
        Intent result = shadowOf(handle).getResultIntent();
        // The result points at the same file the camera wrote, now turned, together with a
        // datetime.
        assertEquals(shot, result.getStringExtra("path"));
        assertNotNull(result.getStringExtra("datetime"));
        // the picture was turned a quarter and written back in place
        assertEquals(30, handle.bitmap.getWidth());
        assertEquals(40, handle.bitmap.getHeight());
        // A 40 x 30 shot turns into a 30 x 40 bitmap, and the file now holds different bytes from
        // the ones the camera wrote.
        assertFalse(Arrays.equals(original, Files.readAllBytes(new File(shot).toPath())));

        // Only after the editor's result does publish list the shot: one picture plus the add slot
        // gives two children.
        shadowOf(publish).receiveResult(handleAsk.intent, Activity.RESULT_OK, result);
        assertEquals(Arrays.asList(shot), publish.imagePaths);
        assertEquals(2, publish.picScroll.getChildCount());
    }

    @Test
    public void handleImageFromTheStoreCancelOrFullTurnLeavesTheFile() throws Exception {
        // an album pick (the avatar screens) arrives as a media store uri
        File f = photo("Camera", "a.jpg");
        byte[] before = Files.readAllBytes(f.toPath());
        // A content uri with row id 1 stands for the only picture photo() registered in this test.
        Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1);   // its first row
        HandleImageActivity handle = Robolectric.buildActivity(HandleImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HandleImageActivity.class).setData(uri)).setup().get();
        assertTrue(Jobs.pumpUntil(() -> handle.imageView.getDrawable() != null));
        // The turn is only on screen; cancel discards it.
        handle.rotateButton.performClick();
        handle.cancelButton.performClick();
        assertTrue(handle.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(handle).getResultCode());
        // Even a cancelled result carries the path and the datetime read for that store row, so a
        // caller can still use the picture unchanged.
        assertEquals(f.getPath(), shadowOf(handle).getResultIntent().getStringExtra("path"));
        assertEquals("2024-05-01 10:00", shadowOf(handle).getResultIntent().getStringExtra("datetime"));

        // Here the picture arrives as a plain "path" extra instead of a uri.
        HandleImageActivity turned = Robolectric.buildActivity(HandleImageActivity.class,
                new Intent().putExtra("path", f.getPath())).setup().get();
        assertTrue(Jobs.pumpUntil(() -> turned.imageView.getDrawable() != null));
        // Four quarter turns make a full circle of 360 degrees.
        for (int i = 0; i < 4; i++) turned.rotateButton.performClick();
        turned.okButton.performClick();
        assertTrue(Jobs.pumpUntil(turned::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(turned).getResultCode());
        // Identical bytes show that a full turn leaves the file exactly as it was instead of
        // writing a re-encoded copy.
        assertArrayEquals(before, Files.readAllBytes(f.toPath()));
    }

    // ---------------------------------------------------------------- J12: full screen, thumbnails, save

    @Test
    public void pageThroughThreePicturesPickAThumbnailAndSaveOne() throws Exception {
        ArrayList<byte[]> originals = new ArrayList<>();
        // Three diaries, one picture each; list index i matches originals index i after the
        // reversal in postedPictures.
        ArrayList<DiaryBean> list = postedPictures(3, originals);
        // a travel's auto play passes the list alone
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putParcelableArrayListExtra("list", list))
                .setup().get();
        // Without a "db" extra the screen starts on the first entry of the list.
        layout();
        assertEquals("1 / 3", show.titleView.getText().toString());
        assertFalse(show.previousButton.isEnabled());
        // The travel button is disabled when the pictures belong to no travel.
        assertFalse(show.travelButton.isEnabled());   // pictures of no travel (新鲜事)
        ImageView first = ((View) show.imageViews.get(0)).findViewById(R.id.mtiv_content);
        assertTrue(Jobs.pumpUntil(() -> first.getDrawable() != null));
        // The spinner of the first page is hidden once its picture has loaded.
        assertEquals(View.GONE, ((View) show.imageViews.get(0)).findViewById(R.id.pb).getVisibility());

        show.nextButton.performClick();
        assertEquals("2 / 3", show.titleView.getText().toString());
        assertTrue(show.previousButton.isEnabled());

        // The grid button opens ShowImageThumbnailActivity for a result with request code 10.
        show.viewAsGridButton.performClick();
        ShadowActivity.IntentForResult asked = shadowOf(show).getNextStartedActivityForResult();
        assertEquals(10, asked.requestCode);
        ShowImageThumbnailActivity thumbs = Robolectric.buildActivity(ShowImageThumbnailActivity.class, asked.intent).setup().get();
        GridView grid = thumbs.findViewById(R.id.gv);
        layout();
        assertEquals(3, grid.getChildCount());
        assertTrue(Jobs.pumpUntil(() -> ((ImageView) grid.getChildAt(2).findViewById(R.id.iv)).getDrawable() != null));
        // Clicking thumbnail 2 finishes the grid at once.
        clickCell(grid, 2);
        assertTrue(thumbs.isFinishing());
        // The grid's answer is only its result code, with no data intent; the pager moves to that
        // index, here 2.
        shadowOf(show).receiveResult(asked.intent, shadowOf(thumbs).getResultCode(), null);
        // Page 2 of 3 is the last page, so next is disabled just as previous was on page 0.
        assertEquals(2, show.imagePager.getCurrentItem());
        assertEquals("3 / 3", show.titleView.getText().toString());
        assertFalse(show.nextButton.isEnabled());

        // The more button opens a popup list whose item 0 saves the current picture.
        show.moreButton.performClick();
        ListView options = popupList();
        clickItem(options, 0);
        assertTrue(toastIs("图片下载完成"));
        // The saved file is named after the hashCode of the picture's pic_phone_org URL, in
        // TravelDiary/download under the storage root.
        File saved = new File(sd, "TravelDiary/download/" + list.get(2).pic_phone_org.hashCode() + ".jpg");
        // The saved copy equals the uploaded JPEG byte for byte, so the download is of the
        // original picture and not of the picture shown on screen.
        assertArrayEquals(originals.get(2), Files.readAllBytes(saved.toPath()));
        show.moreButton.performClick();
        // A second save of the same picture finds the file by the same hashed name and toasts
        // right away without downloading.
        clickItem(popupList(), 0);
        assertEquals("图片已经存在", Jobs.toast());
    }

    @Test
    public void onePictureTapsAndZoomsNoPictureCloses() throws Exception {
        ArrayList<DiaryBean> list = postedPictures(1, new ArrayList<>());
        // With one picture the screen uses singleImageView instead of the pager.
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                        .putExtra("db", list.get(0)).putParcelableArrayListExtra("list", list)).setup().get();
        layout();
        assertEquals("1 / 1", show.titleView.getText().toString());
        assertEquals(View.VISIBLE, show.singleImageView.getVisibility());
        assertTrue(Jobs.pumpUntil(() -> show.singleImageView.getDrawable() != null));
        layout();
        // a tap hides the bars, a double tap zooms in
        long t = android.os.SystemClock.uptimeMillis();
        // A single tap only counts once the double-tap window has passed, hence 400 ms of idling
        // before checking that the bars are hidden.
        tap(show.singleImageView, t);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertFalse(show.showing);
        t = android.os.SystemClock.uptimeMillis();
        // Two taps 100 ms apart make a double tap, which starts a zoom animation that the frames
        // below play out.
        tap(show.singleImageView, t);
        tap(show.singleImageView, t + 100);
        frames(30);
        // After about 480 ms (30 frames of 16 ms) the zoom has settled at 2.5.
        assertEquals(2.5f, show.singleImageView.getScale(), 0.01f);
        assertFalse(show.showing);
        // Zooming in at the centre leaves the picture past both side edges, so it can still move
        // either way.
        assertFalse(show.singleImageView.isAtLeftEdge() || show.singleImageView.isAtRightEdge());
        // a fast swipe to the left flings the zoomed picture until its right edge meets the screen's
        View v = show.singleImageView;
        t = android.os.SystemClock.uptimeMillis();
        float y = v.getHeight() / 2f;
        // The finger goes from 0.8 to 0.3 of the width in 50 ms; this speed turns the release into
        // a fling and not into a plain drag.
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, v.getWidth() * 0.8f, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 20, android.view.MotionEvent.ACTION_MOVE, v.getWidth() * 0.6f, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 40, android.view.MotionEvent.ACTION_MOVE, v.getWidth() * 0.4f, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, v.getWidth() * 0.3f, y, 0));
        // 60 frames, about a second, let the fling run out; it stops at the right edge and does
        // not change the scale.
        frames(60);
        assertTrue(show.singleImageView.isAtRightEdge());
        assertEquals(2.5f, show.singleImageView.getScale(), 0.01f);

        // saving needs a storage card with room for the picture
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        // With the card removed, the save item refuses before any download.
        show.moreButton.performClick();
        clickItem(popupList(), 0);
        assertEquals("SD卡不可用", Jobs.toast());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The card is mounted again but now has no available blocks, so the free-space check
        // fails.
        ShadowStatFs.registerStats(sd, 100000, 0, 0);
        show.moreButton.performClick();
        clickItem(popupList(), 0);
        assertTrue(toastIs("SD卡空间不足"));
        // The full-card toast comes after a wait, and no file is left behind under the download
        // name.
        assertFalse(new File(sd, "TravelDiary/download/" + list.get(0).pic_phone_org.hashCode() + ".jpg").exists());

        // A bean whose only picture field is empty gives a list with nothing to show.
        DiaryBean text = new DiaryBean();
        text.pic_phone_616 = "";
        ArrayList<DiaryBean> none = new ArrayList<>(Arrays.asList(text));
        ShowImageActivity empty = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putParcelableArrayListExtra("list", none))
                .setup().get();
        // Such a list makes the screen finish during setup and toast.
        assertTrue(empty.isFinishing());
        assertEquals("没有可浏览的图片", Jobs.toast());
    }

    /** Runs the main looper frame by frame (the zoom and fling animations post themselves again at once). */
    private static void frames(int n) {
        // Advancing the clock 16 ms and running one task per frame lets each posted animation step
        // see time pass; n frames cover about 16 x n ms.
        for (int frame = 0; frame < n; frame++) {
            ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(16));
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
    }

    /**
     * Down and up 30 ms apart at the view's centre count as a tap and not as a press or a drag.
     */
    private static void tap(View v, long t) {
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 30, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    // ---------------------------------------------------------------- J12: comment on a picture

    @Test
    public void commentOnAPicture() throws Exception {
        // The pictures are posted by one user and the comment is written by another, logged-in
        // user.
        ArrayList<DiaryBean> list = postedPictures(2, new ArrayList<>());
        Jobs.loginAs(Jobs.newName("cmt"));
        // a diary's picture passes the diary and its list
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class)
                        .putExtra("db", list.get(1)).putParcelableArrayListExtra("list", list)).setup().get();
        // With "db" set to the second diary the screen opens at its position, 2 of 2.
        assertEquals("2 / 2", show.titleView.getText().toString());
        show.commentButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("  nice view  ");
        // The dialog's send button drives the comment; the screen's sendButton is disabled while
        // the request runs, so it cannot be sent twice.
        dialog.findViewById(R.id.bt_send).performClick();
        assertFalse(show.sendButton.isEnabled());
        assertTrue(Jobs.pumpUntil(show::isFinishing));
        assertEquals("评论成功", Jobs.toast());
        String did = list.get(1).getId();
        // The screen finishes with the commented diary's id as its result code, so the caller
        // learns which diary got a new comment.
        assertEquals(Integer.parseInt(did), shadowOf(show).getResultCode());
        // The backend's readComment for that diary now includes the text.
        assertTrue(Jobs.post("method_name", "readComment", "did", did, "page", "1").contains("nice view"));
    }

    @Test
    public void commentRefusesEmptyTextAndNeedsALogIn() throws Exception {
        ArrayList<DiaryBean> list = postedPictures(1, new ArrayList<>());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowImageActivity.class).putParcelableArrayListExtra("list", list);
        ShowImageActivity guest = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        // With nobody logged in, the comment button only toasts and opens no dialog.
        guest.commentButton.performClick();
        assertEquals("请登录后操作", Jobs.toast());

        Jobs.loginAs(Jobs.newName("cmt"));
        ShowImageActivity show = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
        show.commentButton.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText("   ");
        // Text of blanks alone is refused before any request, with a toast.
        dialog.findViewById(R.id.bt_send).performClick();
        assertEquals("请输入评论内容", Jobs.toast());
        // A refused text leaves sendButton enabled for another try.
        assertTrue(show.sendButton.isEnabled());
        Jobs.pump(200);
        // After 200 ms the backend still holds no comment for the diary: its comment object is
        // empty.
        assertEquals("{\"comment\":{}}", Jobs.post("method_name", "readComment", "did", list.get(0).getId(), "page", "1"));
    }

    // ---------------------------------------------------------------- util.ImageLoader

    @Test
    public void imageLoaderCachesAPictureAndLeavesAMissingOneEmpty() throws Exception {
        ArrayList<DiaryBean> list = postedPictures(1, new ArrayList<>());
        String url = list.get(0).pic_phone_616;
        // The loader is a single shared instance, so its memory cache is shared by every display
        // call.
        ImageLoader loader = ImageLoader.getInstance();
        android.content.Context app = RuntimeEnvironment.getApplication();
        ImageView first = new ImageView(app), second = new ImageView(app);
        ProgressBar bar = new ProgressBar(app);
        loader.display(first, new ImageOptions(url), bar);
        assertTrue(Jobs.pumpUntil(() -> first.getDrawable() != null));
        assertEquals(View.GONE, bar.getVisibility());
        // After the first load the picture is also cached on the card, and getCachePath reports
        // where.
        assertNotNull(loader.getCachePath(url));   // kept on the storage card
        loader.display(second, new ImageOptions(url), null);
        // The second display gets the same drawable object with no pumping in between, so it was
        // served from memory and not decoded again.
        assertSame(first.getDrawable(), second.getDrawable());   // from memory, at once

        ImageView missing = new ImageView(app);
        ProgressBar missingBar = new ProgressBar(app);
        // A URL that the backend does not serve, built from the real one.
        String gone = url.replace(".jpg", "_gone.jpg");
        loader.display(missing, new ImageOptions(gone), missingBar);
        // The failed load leaves no drawable, keeps the spinner showing and writes no cache file.
        Jobs.pump(500);
        assertNull(missing.getDrawable());
        assertEquals(View.VISIBLE, missingBar.getVisibility());
        assertNull(loader.getCachePath(gone));
    }

    @Test
    public void zoomViewWithAPictureFromItsLayoutTakesTouches() {
        // The view is built from an attribute set with android:src, the way a layout would inflate
        // it.
        MultiTouchImageView view = new MultiTouchImageView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.src, "@drawable/src_back").build());
        // Returning true for ACTION_DOWN means the view claims the gesture, so later move and up
        // events reach it as well.
        assertTrue(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0)));
    }
}
