package com.belbenex.travel;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.SearchDestinationBean;
import com.belbenex.travel.bean.SearchExpertBean;
import com.belbenex.travel.bean.SearchSelectiveTagBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.view.PullRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J13: the search screen's three pages, search travels / users by word, follow from results, a tag's and a destination's content. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /** Data made once through the backend: an author with two travels named after word, two diaries with one tag and one place. */
    static String word, author, authorId, tag, place;

    @Before
    public void data() throws Exception {
        stubserver.BackendServer.start();
        if (word != null) return;
        word = Jobs.newName("w");
        author = Jobs.newName("au");
        tag = "tag" + word;
        place = "Town" + word;
        Jobs.post("method_name", "register", "user_name", author, "password", "secret1", "email", author + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", author, "password", "secret1"));
        authorId = login.getString("uid");
        String token = login.getString("biji_token"), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String lake = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", authorId, "biji_token", token,
                "orgName", word + " lake", "start_date", today)).getString("status");
        String hill = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", authorId, "biji_token", token,
                "orgName", word + " hill", "start_date", today)).getString("status");
        Jobs.post("method_name", "diary", "login_uid", authorId, "biji_token", token, "oid", hill, "content", "hill walk",
                "type", tag, "address", place + " road", "datetime", today + " 09:00:00");
        diaryWithPicture(authorId, token, lake, "lake view", today + " 10:00:00");
    }

    /** A diary with a picture (multipart), so its travel gets a cover and becomes a top banner. */
    private static void diaryWithPicture(String uid, String token, String oid, String content, String datetime) throws Exception {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream jpg = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(img, "jpg", jpg);
        String b = "----b" + System.nanoTime();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        String[] f = {"method_name", "diary", "login_uid", uid, "biji_token", token, "oid", oid, "content", content,
                "type", tag, "address", place + " lake", "datetime", datetime};
        for (int i = 0; i < f.length; i += 2)
            body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + f[i] + "\"\r\n\r\n" + f[i + 1] + "\r\n")
                    .getBytes(StandardCharsets.UTF_8));
        body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"image[]\"; filename=\"p.jpg\"\r\n\r\n").getBytes(StandardCharsets.UTF_8));
        body.write(jpg.toByteArray());
        body.write(("\r\n--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection c = (HttpURLConnection) new URL(Jobs.API).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toByteArray());
        }
        assertTrue(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("\"status\":1"));
    }

    private static SearchActivity openSearch(String from) throws Exception {
        Jobs.loginAs(Jobs.newName("se"));
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    private static void searchFor(SearchActivity search, String text) throws Exception {
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list of the pager page whose adapter is of the given class. */
    private static PullRefreshListView page(SearchActivity search, Class<?> adapter) {
        ViewGroup pager = search.findViewById(R.id.vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            PullRefreshListView lv = pager.getChildAt(i).findViewById(R.id.lv);
            if (lv != null && adapter.isInstance(lv.getAdapter())) return lv;
        }
        throw new AssertionError("no page for " + adapter);
    }

    /** Draws the window until animations (pager scroll) settle. */
    private static void draw(android.app.Activity a) throws InterruptedException {
        View root = a.getWindow().getDecorView();
        android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(
                Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), android.graphics.Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            Jobs.pump(60);
            root.draw(canvas);
        }
    }

    /** Taps the pager's tab with the given title and lets the pager settle on it. */
    private static void tab(SearchActivity search, String title) throws InterruptedException {
        ViewGroup pager = search.findViewById(R.id.vp);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof com.belbenex.travel.view.MViewPagerTab) {
                ViewGroup tabs = (ViewGroup) pager.getChildAt(i);
                for (int j = 0; j < tabs.getChildCount(); j++)
                    if (((TextView) tabs.getChildAt(j)).getText().toString().equals(title)) tabs.getChildAt(j).performClick();
            }
        draw(search);
    }

    @Test
    public void squarePagesShowTagsBannersDestinationsExperts() throws Exception {
        SearchActivity search = openSearch("TravelListFragment");
        // selective: the top banners (recommended travels) and the tags, two a row after the pager and the label
        PullRefreshListView tags = page(search, SelectiveTagsAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> tags.getAdapter().getCount() > 0));
        SelectiveTagsAdapter ta = (SelectiveTagsAdapter) tags.getAdapter();
        int at = -1;
        for (int i = 0; i < ta.tags.size(); i++) if (ta.tags.get(i).tag_title.equals(tag)) at = i;
        System.out.println("DBG tops " + ta.topItems.size() + " tags " + ta.tags.size() + " at " + at + " count " + ta.getCount());
        View row = ta.getView(2 + at / 2, null, (ViewGroup) tags.getChildAt(0));
        TextView title = row.findViewById(at % 2 == 0 ? R.id.tv1 : R.id.tv2);
        assertEquals(tag, title.getText().toString());
        title.performClick();
        Intent open = Jobs.nextStarted();
        assertEquals(SearchSelectiveTagContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tag, open.getStringExtra("tag_title"));
        draw(search);
        ViewGroup tops = (ViewGroup) ta.getView(0, null, (ViewGroup) tags.getChildAt(0));
        System.out.println("DBG topsviews " + tops.getChildCount());
        tab(search, "目的地");
        PullRefreshListView dest = page(search, DestinationAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> dest.getAdapter().getCount() > 0));
        DestinationAdapter da = (DestinationAdapter) dest.getAdapter();
        System.out.println("DBG dest " + da.items.size());
        tab(search, "达人");
        PullRefreshListView experts = page(search, SearchExpertAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> experts.getAdapter().getCount() > 0));
        SearchExpertAdapter ea = (SearchExpertAdapter) experts.getAdapter();
        System.out.println("DBG experts " + ea.items.size());
    }
}
