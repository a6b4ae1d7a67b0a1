/*
 * Integration tests for the search screen and the two list screens it opens: the three square
 * pages, searching by travel or user, following from result rows, pull to refresh and load more,
 * retry after a network failure, and pager and adapter edge cases. The @Before method starts the
 * stub backend each time and builds one shared data set through it once. Later tests find that
 * data in the static fields. Helpers drive the UI by setting text, firing the editor search
 * action, sending synthetic touch drags and clicks, and running the main looper forward. Started
 * activities are then checked through the intents that Jobs.nextStarted returns.
 */
package com.belbenex.travel;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbenex.travel.bean.DiaryBean;
import com.belbenex.travel.bean.SearchExpertBean;
import com.belbenex.travel.bean.TravelBean;
import com.belbenex.travel.bean.TravellerBean;
import com.belbenex.travel.app.App;
import com.belbenex.travel.view.MViewPager;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.view.TabAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J13: the search screen's three pages, search travels / users by word, follow from results, a tag's and a destination's content. */
@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest {
    /** Data made once through the backend: an author with two travels named after word, two diaries with one tag and one place. */
    static String word, author, authorId, tag, place, lake, mdd, tagId;

    /**
     * Runs before every test. The stub server is started and the toast record cleared each time,
     * but the backend data is built only on the first run, so every test reads the same ids.
     */
    @Before
    public void data() throws Exception {
        stubserver.BackendServer.start();
        Jobs.resetToast();
        // The fields are static, so once word is set, later tests in the same class load skip the
        // whole setup.
        if (word != null) return;
        word = Jobs.newName("w");
        author = Jobs.newName("au");
        // Tag and place are built from the fresh word so they are unique per run. For example,
        // word "w7" gives tag "tagw7" and place "Townw7".
        tag = "tag" + word;
        place = "Town" + word;
        // The author must be registered before login can return the uid and the biji_token that
        // every later post sends.
        Jobs.post("method_name", "register", "user_name", author, "password", "secret1", "email", author + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", author, "password", "secret1"));
        authorId = login.getString("uid");
        String token = login.getString("biji_token"), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // The "status" field of the cOrg reply is kept and later used as the travel's oid, both in
        // the diary posts and in the banner URL match.
        lake = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", authorId, "biji_token", token,
                "orgName", word + " lake", "start_date", today)).getString("status");
        String hill = new JSONObject(Jobs.post("method_name", "cOrg", "login_uid", authorId, "biji_token", token,
                "orgName", word + " hill", "start_date", today)).getString("status");
        // This diary is plain, with no picture, so the hill travel gets no cover. Only the lake
        // travel, through diaryWithPicture, can appear as a top banner.
        Jobs.post("method_name", "diary", "login_uid", authorId, "biji_token", token, "oid", hill, "content", "hill walk",
                "type", tag, "address", place + " road", "datetime", today + " 09:00:00");
        diaryWithPicture(authorId, token, lake, "lake view", today + " 10:00:00");
        // The ids of the new destination and tag are read back from the square lists by their
        // titles, because no earlier reply returned them.
        mdd = id(Jobs.post("method_name", "square_mdd"), "mdd", "m_title", place, "m_id");
        tagId = id(Jobs.post("method_name", "square_tag"), "tags", "tag_title", tag, "tag_id");
    }

    /**
     * Scans the named array and returns the id field of the first row whose key equals value. If
     * nothing matches, it throws an AssertionError so that the setup fails loudly.
     */
    private static String id(String json, String list, String key, String value, String id) throws Exception {
        org.json.JSONArray rows = new JSONObject(json).getJSONArray(list);
        for (int i = 0; i < rows.length(); i++)
            if (rows.getJSONObject(i).getString(key).equals(value)) return rows.getJSONObject(i).getString(id);
        throw new AssertionError(value + " not in " + list);
    }

    /** A diary with a picture (multipart), so its travel gets a cover and becomes a top banner. */
    private static void diaryWithPicture(String uid, String token, String oid, String content, String datetime) throws Exception {
        // The picture is a 40 by 30 black JPEG sent as the image[] part. The other fields are the
        // same as in a plain diary post.
        Jobs.multipart("image[]", Jobs.blackJpeg(40, 30), "method_name", "diary", "login_uid", uid, "biji_token", token,
                "oid", oid, "content", content, "type", tag, "address", place + " lake", "datetime", datetime);
    }

    /**
     * Each call logs in a brand-new user, so follow state starts clear. The "from" extra picks the
     * initial search type: TravelListFragment gives travels and DiaryListFragment gives users, as
     * the tests assert.
     */
    private static SearchActivity openSearch(String from) throws Exception {
        Jobs.loginAs(Jobs.newName("se"));
        return Robolectric.buildActivity(SearchActivity.class, new Intent().putExtra("from", from)).setup().get();
    }

    /**
     * Runs the search the way a keyboard does, by firing the editor's search action on the field.
     * The text is passed through untrimmed.
     */
    private static void searchFor(SearchActivity search, String text) throws Exception {
        EditText edit = search.findViewById(R.id.et_search);
        edit.setText(text);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /** The list of the pager page whose adapter is of the given class. */
    private static PullRefreshListView page(SearchActivity search, Class<?> adapter) {
        // Page lists are found by adapter class rather than by index, so the search does not
        // depend on the order of the pager's children.
        ViewGroup pager = search.findViewById(R.id.vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            PullRefreshListView lv = pager.getChildAt(i).findViewById(R.id.lv);
            if (lv != null && adapter.isInstance(lv.getAdapter())) return lv;
        }
        throw new AssertionError("no page for " + adapter);
    }

    /** Lets the window's scroll animations (pager, list spring-back) run to their end. */
    private static void draw(android.app.Activity a) {
        // Four rounds of 400 ms each advance the main looper by 1.6 s in total. After each round,
        // computeScroll is called on every view so that scrollers move to their new positions.
        for (int i = 0; i < 4; i++) {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
            scroll(a.getWindow().getDecorView());
        }
    }

    /**
     * Walks the whole view tree depth-first. Robolectric does not draw, so nothing else would call
     * computeScroll.
     */
    private static void scroll(View v) {
        v.computeScroll();
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) scroll(((ViewGroup) v).getChildAt(i));
    }

    /** Taps the pager's tab with the given title and lets the pager settle on it. */
    private static void tab(SearchActivity search, String title) throws InterruptedException {
        // Tab strips are found among the pager's children by type. Every child view in a strip is
        // assumed to be a TextView and is clicked when its text equals the title.
        ViewGroup pager = search.findViewById(R.id.vp);
        for (int i = 0; i < pager.getChildCount(); i++)
            if (pager.getChildAt(i) instanceof com.belbenex.travel.view.MViewPagerTab) {
                ViewGroup tabs = (ViewGroup) pager.getChildAt(i);
                for (int j = 0; j < tabs.getChildCount(); j++)
                    if (((TextView) tabs.getChildAt(j)).getText().toString().equals(title)) tabs.getChildAt(j).performClick();
            }
        // The pager's smooth scroll to the tapped page only finishes once draw has pumped it.
        draw(search);
    }

    /** Drags the list from its top edge down (refresh) or from its bottom edge up (load more) and lets go. */
    private static void pull(android.app.Activity a, PullRefreshListView lv, boolean down) throws InterruptedException {
        // Child 0 of the PullRefreshListView is the inner ListView that holds the rows.
        ListView list = (ListView) lv.getChildAt(0);
        // setSelection brings the list to the chosen end first, because the pull gesture is only
        // taken while the list sits at that end.
        list.setSelection(down ? 0 : lv.getAdapter().getCount() - 1); // scrolled to that end first
        draw(a);
        // For load more, the list also scrolls by one full height so the last row is flush with
        // the bottom edge.
        if (!down) list.scrollListBy(lv.getHeight());
        // The drag starts 10 px inside the top or bottom edge. Ten moves of 40 px each make a 400
        // px drag, downward for refresh and upward for load more.
        float y = down ? 10 : lv.getHeight() - 10, d = down ? 40 : -40;
        long t = SystemClock.uptimeMillis();
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        // Each move event is timestamped 10 ms after the previous one, and the up event comes at
        // 120 ms.
        for (int i = 1; i <= 10; i++) lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, 20, y + d * i, 0));
        lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, 20, y + d * 10, 0));
    }

    /** Waits until the list's header (refresh) or footer (load more) label reads text. */
    private static void hint(PullRefreshListView lv, boolean header, String text) throws InterruptedException {
        // The header label id is used for refresh and the footer label id for load more. The
        // assertion message shows the label's last text if the wait times out.
        TextView label = lv.findViewById(header ? R.id.tv_refresh : R.id.tv_load_next);
        assertTrue(label.getText().toString(), Jobs.pumpUntil(() -> label.getText().toString().equals(text)));
        draw((android.app.Activity) lv.getContext()); // the list springs back and takes the next pull
    }

    /** A freshly bound row of the list (as the list would show it). */
    private static View row(PullRefreshListView lv, int position) {
        // convertView is null, so a new row view is inflated and bound each time. It is not the
        // view the ListView is showing, which is why clicks on it still reach the adapter's
        // listeners.
        return ((android.widget.BaseAdapter) lv.getAdapter()).getView(position, null, (ViewGroup) lv.getChildAt(0));
    }

    /**
     * The position doubles as the item id in the click.
     */
    private static void tapItem(PullRefreshListView lv, int position) {
        ((ListView) lv.getChildAt(0)).performItemClick(row(lv, position), position, position);
    }

    /** Whether viewer follows other, as the backend has it. */
    private static boolean follows(String viewer, String other) throws Exception {
        // Asks the backend's bothinterest method and takes bit 2 of "key" as "viewer follows
        // other".
        return (new JSONObject(Jobs.post("method_name", "bothinterest", "uid_s", viewer, "uid_r", other)).getInt("key") & 2) != 0;
    }

    @Test
    public void squarePagesShowTagsBannersDestinationsExperts() throws Exception {
        // Opened from the travel list, so the type starts on travels and the square pages load.
        SearchActivity search = openSearch("TravelListFragment");
        String me = search.userId;
        // selective tags: the top banners (recommended travels) over the tags, two a row after the pager and the label
        PullRefreshListView tags = page(search, SelectiveTagsAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> tags.getAdapter().getCount() > 0));
        SelectiveTagsAdapter ta = (SelectiveTagsAdapter) tags.getAdapter();
        // Finds the setup tag among the loaded tags. If the title appears more than once, the last
        // match wins.
        int at = -1;
        for (int i = 0; i < ta.tags.size(); i++) if (ta.tags.get(i).tag_title.equals(tag)) at = i;
        // Rows 0 and 1 come before the tags, then two tags per row. For example, 5 tags give 2 +
        // (5 + 1) / 2 = 5 rows.
        assertEquals(2 + (ta.tags.size() + 1) / 2, ta.getCount()); // an odd last tag gets its own row
        // Tag index at sits in row 2 + at / 2, in tv1 when at is even and tv2 when odd. For
        // example, at = 3 is row 3, tv2.
        TextView title = row(tags, 2 + at / 2).findViewById(at % 2 == 0 ? R.id.tv1 : R.id.tv2);
        assertEquals(tag, title.getText().toString());
        title.performClick();
        Intent open = Jobs.nextStarted();
        assertEquals(SearchSelectiveTagContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(tag, open.getStringExtra("tag_title"));
        // Row 0 is the banner group. Each banner child carries its SearchSelectiveTopBean as its
        // tag, and the lake travel is recognised by "-oid-" inside its recommend_url.
        ViewGroup tops = (ViewGroup) row(tags, 0);
        View banner = null;
        for (int i = 0; i < tops.getChildCount(); i++)
            if (((com.belbenex.travel.bean.SearchSelectiveTopBean) tops.getChildAt(i).getTag()).recommend_url.contains("-" + lake + "-")) banner = tops.getChildAt(i);
        banner.performClick();
        open = Jobs.nextStarted();
        assertEquals(WebActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getStringExtra("url").endsWith("travel_view_detail-" + lake + "-1.html"));
        // Refresh, then load more. On the load more, the footer must report the end, because page
        // 1 already held everything.
        pull(search, tags, true);
        hint(tags, true, "刷新成功");
        pull(search, tags, false);
        hint(tags, false, "已到结尾"); // the backend sends the square lists whole on page 1

        // destinations: the place of the diaries, opened to its travels
        tab(search, "目的地");
        // Switching to the destinations tab first makes its page load.
        PullRefreshListView dest = page(search, DestinationAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> dest.getAdapter().getCount() > 0));
        DestinationAdapter da = (DestinationAdapter) dest.getAdapter();
        int p = -1;
        for (int i = 0; i < da.items.size(); i++) if (da.items.get(i).m_title.equals(place)) p = i;
        // The destination row counts the place's two travels, lake and hill, whose diaries both
        // carry this place in their address.
        assertEquals("2篇游记", ((TextView) row(dest, p).findViewById(R.id.tv)).getText().toString());
        pull(search, dest, true);
        hint(dest, true, "刷新成功");
        pull(search, dest, false);
        hint(dest, false, "已到结尾");
        // Tapping the row must pass both the title and the m_id looked up in setup.
        tapItem(dest, p);
        open = Jobs.nextStarted();
        assertEquals(SearchDestinationContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(place, open.getStringExtra("m_title"));
        assertEquals(mdd, open.getStringExtra("m_id"));

        // experts: the author, followed from the row
        tab(search, "达人");
        // The experts page, which holds the author among its rows.
        PullRefreshListView experts = page(search, SearchExpertAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> experts.getAdapter().getCount() > 0));
        SearchExpertAdapter ea = (SearchExpertAdapter) experts.getAdapter();
        int e = -1;
        for (int i = 0; i < ea.items.size(); i++) if (ea.items.get(i).uid.equals(authorId)) e = i;
        pull(search, experts, true);
        hint(experts, true, "刷新成功");
        pull(search, experts, false);
        hint(experts, false, "已到结尾");
        View expert = row(experts, e);
        // The author made two travels and two diaries, and the row shows both counts.
        assertEquals("旅行：2篇 | 笔记：2篇", ((TextView) expert.findViewById(R.id.tv_travel_note_count)).getText().toString());
        expert.findViewById(R.id.bt_follow).performClick();
        SearchExpertBean bean = ea.items.get(e);
        // The follow request is asynchronous. The bean's is_follow turns "1" once the reply is
        // handled, and the backend must agree.
        assertTrue(Jobs.pumpUntil(() -> "1".equals(bean.is_follow)));
        assertTrue(follows(me, authorId));
        // The avatar opens the author's page, identified by uid.
        expert.findViewById(R.id.iv_avatar).performClick();
        assertEquals(authorId, Jobs.nextStarted().getStringExtra("uid"));
        // Tapping the expert row opens a diary, identified by the bean's id.
        tapItem(experts, e);
        open = Jobs.nextStarted();
        assertEquals(DiaryContentActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bean.id, open.getStringExtra("did"));
    }

    @Test
    public void searchTravelsByWord() throws Exception {
        // This test searches travels by a word and then by a word that matches nothing.
        SearchActivity search = openSearch("TravelListFragment");
        // Surrounding spaces and upper case must still find both travels, so the search trims the
        // word and matches without case.
        searchFor(search, "  " + word.toUpperCase() + " ");
        assertTrue(Jobs.pumpUntil(() -> search.resultList.getVisibility() == View.VISIBLE));
        assertEquals(2, search.resultList.getAdapter().getCount());
        View first = row(search.resultList, 0);
        assertTrue(((TextView) first.findViewById(R.id.tv_travel_name)).getText().toString().startsWith(word + " "));
        assertEquals(author, ((TextView) first.findViewById(R.id.tv_traveller)).getText().toString());
        // a travel without a cover (size "0") keeps a cover that wraps its image
        for (int i = 0; i < 2; i++) assertNotEquals(0, row(search.resultList, i).findViewById(R.id.iv_travel_cover).getLayoutParams().height);
        // Both results came on page 1, so load more immediately reports the end.
        pull(search, search.resultList, false);
        hint(search.resultList, false, "已到结尾");
        tapItem(search.resultList, 1);
        Intent open = Jobs.nextStarted();
        assertEquals(TravelContentActivity.class.getName(), open.getComponent().getClassName());
        // The opened travel is the adapter's second item, passed whole as a parcelable.
        assertEquals(((TravelBean) search.travelAdapter.items.get(1)).oid, ((TravelBean) open.getParcelableExtra("TravelBean")).oid);

        // A "zz" prefix matches no travel, so the progress text shows the no-result message
        // instead of the list.
        searchFor(search, "zz" + word);
        assertTrue(Jobs.pumpUntil(() -> search.progressText.getVisibility() == View.VISIBLE));
        assertEquals("没有相关旅行", search.progressText.getText().toString());
        // cancel first closes the results, then the screen
        search.findViewById(R.id.bt_cancel).performClick();
        // The first cancel only hides the result layer. The screen stays open until the second
        // cancel.
        assertEquals(View.GONE, search.progressLayer.getVisibility());
        search.findViewById(R.id.bt_cancel).performClick();
        assertTrue(search.isFinishing());
    }

    @Test
    public void searchUsersAfterTypeSwitchAndFollowFromResults() throws Exception {
        SearchActivity search = openSearch("TravelListFragment");
        // Opened from the travel list, the type label starts on travels.
        assertEquals("旅行", search.typeView.getText().toString());
        search.typeView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_pw)).performItemClick(null, 0, 0);
        assertFalse(popup.isShowing());
        assertEquals("用户", search.typeView.getText().toString());
        searchFor(search, author);
        assertTrue(Jobs.pumpUntil(() -> search.resultList.getVisibility() == View.VISIBLE));
        // User results replace the travel adapter in the same result list.
        assertSame(search.userAdapter, search.resultList.getAdapter());
        assertEquals(1, search.userAdapter.getCount());
        View row = row(search.resultList, 0);
        assertEquals(author, ((TextView) row.findViewById(R.id.tv_traveller_name)).getText().toString());
        // The row shows the author's latest diary, the lake one at 10:00 rather than the hill one
        // at 09:00.
        assertEquals("lake view", ((TextView) row.findViewById(R.id.tv_latest_diary_content)).getText().toString());
        // follow, then unfollow, from the row: stored on the backend, the row's flag follows
        TravellerBean bean = (TravellerBean) search.userAdapter.items.get(0);
        View follow = row.findViewById(R.id.ib_attention);
        follow.performClick();
        // Follow toggles: the first click sets isfollow to "1", the second back to "0". Each time
        // the backend is checked, and the button is enabled again between clicks.
        assertTrue(Jobs.pumpUntil(() -> "1".equals(bean.isfollow)));
        assertTrue(follow.isEnabled());
        assertTrue(follows(search.userId, authorId));
        follow.performClick();
        assertTrue(Jobs.pumpUntil(() -> "0".equals(bean.isfollow)));
        assertFalse(follows(search.userId, authorId));
        // Tapping a user row opens UserActivity with that user's bean.
        tapItem(search.resultList, 0);
        Intent open = Jobs.nextStarted();
        assertEquals(UserActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(authorId, ((TravellerBean) open.getParcelableExtra("TravellerBean")).uid);

        // No user matches, so the progress text shows the users' no-result message.
        searchFor(search, "zz" + word);
        assertTrue(Jobs.pumpUntil(() -> search.progressText.getVisibility() == View.VISIBLE));
        assertEquals("没有相关用户", search.progressText.getText().toString());
        // the triangle opens the same popup; its second row goes back to travels
        search.findViewById(R.id.iv_inverted_triangle).performClick();
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_pw)).performItemClick(null, 1, 1);
        assertEquals("旅行", search.typeView.getText().toString());
        // Row 1 of the popup sets searchType back to 0, which is the travels type.
        assertEquals(0, search.searchType);
    }

    @Test
    public void destinationContentListsItsTravels() throws Exception {
        // Opens the destination's own list directly with the ids from setup.
        SearchDestinationContentActivity a = Robolectric.buildActivity(SearchDestinationContentActivity.class,
                new Intent().putExtra("m_id", mdd).putExtra("m_title", place)).setup().get();
        assertEquals(place, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Jobs.pumpUntil(() -> a.adapter.getCount() == 2)); // the list shows from the start: wait for its rows
        // An extra 300 ms lets the list's layout and scroll settle before the drags.
        Jobs.pump(300);
        pull(a, a.listView, true);
        hint(a.listView, true, "刷新成功");
        assertEquals(2, a.adapter.getCount()); // page 1 replaces the list
        pull(a, a.listView, false);
        hint(a.listView, false, "已到结尾");
        // After one load more, the page counter reads 2 even though no rows were added.
        assertEquals(2, a.page);
        tapItem(a.listView, 1);
        Intent open = Jobs.nextStarted();
        assertEquals(TravelContentActivity.class.getName(), open.getComponent().getClassName());
        TravelBean travel = open.getParcelableExtra("TravelBean");
        assertEquals(((TravelBean) a.adapter.items.get(1)).oid, travel.oid);
        // Either travel may come second, so only the name pair is checked.
        assertTrue(travel.name.equals(word + " lake") || travel.name.equals(word + " hill"));
    }

    @Test
    public void tagContentListsItsDiaries() throws Exception {
        // Opens the tag's diary list directly with the ids from setup.
        SearchSelectiveTagContentActivity a = Robolectric.buildActivity(SearchSelectiveTagContentActivity.class,
                new Intent().putExtra("tag_id", tagId).putExtra("tag_title", tag)).setup().get();
        assertEquals(tag, ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(Jobs.pumpUntil(() -> a.adapter.getCount() == 2)); // the list shows from the start: wait for its rows
        Jobs.pump(300);
        assertEquals("lake view", ((DiaryBean) a.adapter.items.get(0)).content); // newest first
        pull(a, a.listView, true);
        hint(a.listView, true, "刷新成功");
        pull(a, a.listView, false);
        hint(a.listView, false, "已到结尾");
        tapItem(a.listView, 1);
        Intent open = Jobs.nextStarted();
        assertEquals(DiaryContentActivity.class.getName(), open.getComponent().getClassName());
        // The diary screen gets the whole list plus the tapped index, so it can page through the
        // diaries.
        assertEquals(1, open.getIntExtra("index", -1));
        assertEquals("hill walk", ((DiaryBean) open.getParcelableArrayListExtra("db_list").get(1)).content);
    }

    /** Takes the network away (null) or gives it back. */
    private static void network(NetworkInfo mobile) {
        // Wi-Fi is always removed. Mobile is set to the given info, so null leaves no network at
        // all.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile);
    }

    @Test
    public void emptyWordRefusedFailuresOfferRetryEmptyDestination() throws Exception {
        SearchActivity search = openSearch("DiaryListFragment"); // opened from the diary list: users
        assertEquals("用户", search.typeView.getText().toString());
        // A blank word is refused with a toast, and no progress layer appears.
        searchFor(search, "   ");
        assertEquals("搜索内容不能为空", Jobs.toast());
        assertEquals(View.GONE, search.progressLayer.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The real mobile info is kept so the network can be given back after the failure cases.
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        network(null);
        searchFor(search, author);
        assertTrue(Jobs.pumpUntil(() -> search.progressText.getVisibility() == View.VISIBLE));
        // With no network, the progress text becomes an enabled retry prompt. Tapping it after the
        // network returns runs the same search again.
        assertEquals("点击重新搜索", search.progressText.getText().toString());
        assertTrue(search.progressText.isEnabled());
        network(mobile);
        search.progressText.performClick();
        assertTrue(Jobs.pumpUntil(() -> search.resultList.getVisibility() == View.VISIBLE));
        assertEquals(1, search.userAdapter.getCount());

        // a tag's content: failure, then a tap on the prompt loads again
        network(null);
        SearchSelectiveTagContentActivity tagPage = Robolectric.buildActivity(SearchSelectiveTagContentActivity.class,
                new Intent().putExtra("tag_id", tagId).putExtra("tag_title", tag)).setup().get();
        // On this screen the title view doubles as the status prompt. After a failure it shows the
        // reload text and is clickable.
        assertTrue(Jobs.pumpUntil(() -> tagPage.titleView.getVisibility() == View.VISIBLE));
        assertEquals("点击重新加载", tagPage.titleView.getText().toString());
        assertTrue(tagPage.titleView.isEnabled());
        network(mobile);
        tagPage.titleView.performClick();
        assertTrue(Jobs.pumpUntil(() -> tagPage.listView.getVisibility() == View.VISIBLE));
        assertEquals(2, tagPage.adapter.getCount());

        // a destination without travels says so, and the message is no retry button
        SearchDestinationContentActivity none = Robolectric.buildActivity(SearchDestinationContentActivity.class,
                new Intent().putExtra("m_id", "999999").putExtra("m_title", "none")).setup().get();
        // An unknown m_id yields an empty list, not an error, so the status text stays disabled.
        assertTrue(Jobs.pumpUntil(() -> none.titleView.getVisibility() == View.VISIBLE));
        assertEquals("没有旅行", none.titleView.getText().toString());
        assertFalse(none.titleView.isEnabled());
    }

    @Test
    public void aFailedSearchLeavesTheEarlierResultsShowing() throws Exception {
        // The real mobile info is kept so the network can be restored later.
        NetworkInfo mobile = ((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        SearchActivity search = openSearch("TravelListFragment");
        searchFor(search, word);
        assertTrue(Jobs.pumpUntil(() -> search.resultList.getVisibility() == View.VISIBLE));
        network(null);
        // A failed search shows the progress layer, then hides it without clearing the earlier two
        // results.
        searchFor(search, word);
        assertEquals(View.VISIBLE, search.progressLayer.getVisibility());
        assertTrue(Jobs.pumpUntil(() -> search.progressLayer.getVisibility() == View.GONE));
        assertEquals(2, search.travelAdapter.getCount());

        // users likewise
        network(mobile);
        search.typeView.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) popup.getContentView().findViewById(R.id.lv_pw)).performItemClick(null, 0, 0);
        searchFor(search, author);
        // The wait lasts until the user adapter is shown and loading has ended, so the next
        // failure starts from settled results.
        assertTrue(Jobs.pumpUntil(() -> search.resultList.getAdapter() == search.userAdapter && search.progressLayer.getVisibility() == View.GONE));
        network(null);
        searchFor(search, author);
        assertEquals(View.VISIBLE, search.progressLayer.getVisibility());
        assertTrue(Jobs.pumpUntil(() -> search.progressLayer.getVisibility() == View.GONE));
        // The one earlier user result is still there after the failed user search.
        assertEquals(1, search.userAdapter.getCount());
    }

    @Test
    public void theLoneTagOfTheLastRowLeavesItsRecycledSecondSlotEmpty() throws Exception {
        SearchActivity search = openSearch("TravelListFragment");
        PullRefreshListView list = page(search, SelectiveTagsAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> list.getAdapter().getCount() > 0));
        SelectiveTagsAdapter ta = (SelectiveTagsAdapter) list.getAdapter();
        // three tags: a full row, then a row with one tag, bound on the first row's view
        com.belbenex.travel.bean.SearchSelectiveTagBean loaded = ta.tags.get(0);
        ta.tags.clear();
        for (int i = 0; i < 3; i++) {
            com.belbenex.travel.bean.SearchSelectiveTagBean t = new com.belbenex.travel.bean.SearchSelectiveTagBean();
            t.tag_id = loaded.tag_id;
            t.tag_title = "tag " + i;
            t.cover = loaded.cover;
            ta.tags.add(t);
        }
        // Position 2 is the first tag row, holding tags 0 and 1.
        View full = ta.getView(2, null, (ViewGroup) list.getChildAt(0));
        assertEquals("tag 1", ((TextView) full.findViewById(R.id.tv2)).getText().toString());
        // Row 3 holds tag 2 alone and reuses the full row's view, so its second slot must be
        // cleared of text and tags.
        View last = ta.getView(3, full, (ViewGroup) list.getChildAt(0));
        assertEquals("tag 2", ((TextView) last.findViewById(R.id.tv1)).getText().toString());
        assertEquals("", ((TextView) last.findViewById(R.id.tv2)).getText().toString());
        assertEquals(null, last.findViewById(R.id.tv2).getTag());
        assertEquals(null, last.findViewById(R.id.iv2).getTag());
    }

    @Test
    public void bannerKeepsItsShortSidewaysDragAfterAnotherPagerCloses() throws Exception {
        SearchActivity search = openSearch("TravelListFragment");
        PullRefreshListView tags = page(search, SelectiveTagsAdapter.class);
        assertTrue(Jobs.pumpUntil(() -> tags.getAdapter().getCount() > 0));
        MViewPager banner = (MViewPager) row(tags, 0);
        // The banner must be attached before the other pager is added, so both are live at the
        // same time.
        assertTrue(Jobs.pumpUntil(banner::isAttachedToWindow));
        // another screen's pager comes and goes
        ViewGroup content = search.findViewById(android.R.id.content);
        // Another MViewPager is attached and removed, to check that this leaves the banner's own
        // drag threshold unchanged.
        MViewPager other = new MViewPager(search);
        content.addView(other);
        content.removeView(other);
        // a sideways move of 6 dp (under the 8 dp slop of other pagers) is the banner's
        long t = SystemClock.uptimeMillis();
        banner.onInterceptTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // 6 dp in pixels is 6 times App.density, for example 12 px at density 2. The banner must
        // intercept this move.
        assertTrue(banner.onInterceptTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 - 6 * App.density, 50, 0)));
    }

    @Test
    public void pagerGivenANewAdapterShowsAndBindsOnlyItsPages() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        MViewPager pager = new MViewPager(app);
        // One prepared page, then a 2-page adapter replaced by a 3-page one.
        pager.setPreparePageCount(1);
        java.util.Map<Integer, View> bound = new java.util.HashMap<>();
        pager.setAdapter(pages(app, 2, bound));
        // Bindings from the first adapter are dropped, so only the second adapter's bindings are
        // counted.
        bound.clear();
        TabAdapter second = pages(app, 3, bound);
        pager.setAdapter(second);
        // The child count must equal the new adapter's page count, and each bound position must
        // map to that adapter's own view.
        assertEquals(3, pager.getChildCount());
        assertEquals(3, bound.size());
        for (java.util.Map.Entry<Integer, View> e : bound.entrySet()) assertSame(second.getItems().get(e.getKey()), e.getValue());
    }

    /** An adapter of n new pages that notes the view each position is bound to. */
    private static TabAdapter pages(android.content.Context c, int n, java.util.Map<Integer, View> bound) {
        // Each position gets its own view object, so assertSame can tell the views apart.
        ArrayList<View> views = new ArrayList<>();
        for (int i = 0; i < n; i++) views.add(new View(c));
        // bindView only records which view each position received, overwriting any earlier entry
        // for the same position.
        return new TabAdapter() {
            @Override
            public ArrayList getItems() {
                return views;
            }

            @Override
            public void bindView(View view, int position) {
                bound.put(position, view);
            }
        };
    }
}
