/*
 * Exercises the message screens against the stub backend. Before each test two fresh accounts are
 * registered. The first writes a diary, the second comments on it and sends the first a private
 * message, and the app is logged in as the first, so every screen starts with one comment notice
 * and one letter. Tests then open IndexActivity or MessageActivity and check the unread badges,
 * the tab the counts extras select, notice options and replies, the conversation detail, retry
 * without network, the notification shown while posting and row recycling in the notice adapter.
 * The as helper makes backend calls as the other account, both to build this data and to check
 * what the backend stored.
 */
package com.belbenex.travel;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belbenex.travel.util.Constants;
import com.belbenex.travel.view.PullRefreshListView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J16: comment notices, conversations, a conversation's detail, private messages, unread counts. */
@RunWith(RobolectricTestRunner.class)
public class MessageJobsTest {
    /**
     * me and other are the two user names; did is the diary that other's comment points at.
     */
    private String me, other, did;
    /**
     * The other account's {uid, token}, kept so tests can query the backend as that user.
     */
    private String[] otherAcc;

    /**
     * Runs before each test and creates the one notice and one letter every test expects.
     */
    @Before
    public void inbox() throws Exception {
        stubserver.BackendServer.start();
        Jobs.resetToast();
        // commit() writes the first-open flag synchronously, so it is in place before any screen
        // below is built.
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        me = Jobs.newName("ann");
        other = Jobs.newName("ben");
        String[] mine = account(me);
        otherAcc = account(other);
        // The diary reply's id is the target of the comment and of the open-diary check.
        did = new JSONObject(as(mine, "method_name", "diary", "content", "my day", "datetime", "2024-05-01 10:00:00")).getString("id");
        as(otherAcc, "method_name", "commentDiary", "did", did, "content", "nice one");
        // A letter from other to me, which gives the letters count of 1.
        as(otherAcc, "method_name", "sendMsg", "uid", otherAcc[0], "tousername", me, "message", "hello " + me);
        // Logs the app in as me last, so the app's session is the recipient's.
        Jobs.loginAs(me);
    }

    /**
     * Registers and logs in name, returning {uid, biji_token} from the login reply.
     */
    private static String[] account(String name) throws Exception {
        Jobs.post("method_name", "register", "user_name", name, "password", "secret1", "email", name + "@mail.example");
        JSONObject login = new JSONObject(Jobs.post("method_name", "login", "user_name", name, "password", "secret1"));
        return new String[] {login.getString("uid"), login.getString("biji_token")};
    }

    /** A backend call made by another user than the app's (test setup and checks). */
    private static String as(String[] who, String... fields) {
        // Pads the key-value pairs with four slots and fills them with the login fields. For
        // example ("method_name", "x") becomes six entries, with login_uid, uid, biji_token and
        // token at 2 to 5. fields must already hold whole pairs.
        String[] all = java.util.Arrays.copyOf(fields, fields.length + 4);
        all[fields.length] = "login_uid";
        all[fields.length + 1] = who[0];
        all[fields.length + 2] = "biji_token";
        all[fields.length + 3] = who[1];
        try {
            return Jobs.post(all);
        } catch (Exception e) {
            // Wrapping checked exceptions lets as run inside pumpUntil lambdas, as in the reply
            // test.
            throw new AssertionError(e);
        }
    }

    /**
     * Joins every TextView's text depth-first, each followed by "|", so a row's content can be
     * matched with contains. A TextView's own children are not visited.
     */
    private static String texts(View v) {
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(texts(((ViewGroup) v).getChildAt(i)));
        return b.toString();
    }

    /**
     * Takes the row built for position and clicks it through its parent ListView, with the row id
     * equal to the position.
     */
    private static void clickRow(PullRefreshListView list, int position) {
        View row = list.getChildView(position);
        ((ListView) row.getParent()).performItemClick(row, position, position);
    }

    /** Pulls the list down (page 1 again), then up (nothing more), as a finger would. */
    private static void refreshAndLoadMore(PullRefreshListView list) throws Exception {
        TextView header = list.findViewById(R.id.tv_refresh), footer = list.findViewById(R.id.tv_load_next);
        // Dragging down from y 100 to 400 asks for page 1 again, and the header must report
        // success.
        Jobs.drag(list, 100, 400);
        assertTrue(Jobs.pumpUntil(() -> "刷新成功".contentEquals(header.getText())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // springs back
        // Dragging up from 400 to 50 asks for the next page; with a single item the footer must
        // report the end.
        Jobs.drag(list, 400, 50);
        assertTrue(Jobs.pumpUntil(() -> "已到结尾".contentEquals(footer.getText())));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * The counts extras decide which tab MessageActivity opens and what it shows as unread.
     */
    private static MessageActivity messages(int comments, int letters) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), MessageActivity.class);
        i.putExtra("commentsCount", comments);
        i.putExtra("lettersCount", letters);
        return Robolectric.buildActivity(MessageActivity.class, i).setup().get();
    }

    @Test
    public void unreadCountsReachTheTabsAndDropWhenRead() throws Exception {
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        TextView badge = index.findViewById(R.id.tv_msg_count);
        // One comment notice plus one letter make the index badge 2.
        assertTrue(Jobs.pumpUntil(() -> "2".contentEquals(badge.getText())));
        index.personalButton.performClick();
        Jobs.pump(200);
        assertEquals("2\n消息", index.personalFragment.messageButton.getText().toString());

        index.travelButton.performClick();
        index.findViewById(R.id.bt_msg_count).performClick();
        Intent open = Jobs.nextStarted();
        assertEquals(MessageActivity.class.getName(), open.getComponent().getClassName());
        // The badge button passes the two counts separately, 1 and 1.
        assertEquals(1, open.getIntExtra("commentsCount", -1));
        assertEquals(1, open.getIntExtra("lettersCount", -1));
        // the comment tab opens and its notices count as read: the tabs show the letter alone
        Robolectric.buildActivity(MessageActivity.class, open).setup();
        assertTrue(Jobs.pumpUntil(() -> "1".contentEquals(badge.getText())));
        assertTrue(Jobs.pumpUntil(() -> "1\n消息".contentEquals(index.personalFragment.messageButton.getText())));
        // the backend counts the notices as read too
        IndexActivity again = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertTrue(Jobs.pumpUntil(() -> "1".contentEquals(((TextView) again.findViewById(R.id.tv_msg_count)).getText())));
    }

    @Test
    public void commentNoticeOpensItsDiaryIsAnsweredAndReloads() throws Exception {
        MessageActivity ma = messages(1, 1);
        MessageCommentFragment tab = ma.commentFragment;
        // Waits for both the loaded count and a laid-out first row, since clickRow needs the row
        // view.
        assertTrue(Jobs.pumpUntil(() -> tab.commentCount == 1 && tab.listView.getChildView(0) != null));
        assertTrue(texts(tab.listView).contains("nice one"));

        clickRow(tab.listView, 0);
        Dialog options = ShadowDialog.getLatestDialog();
        ((ListView) options.findViewById(R.id.lv_content)).performItemClick(null, 1, 1);
        Intent diary = shadowOf(ma).getNextStartedActivityForResult().intent;
        assertEquals(DiaryContentActivity.class.getName(), diary.getComponent().getClassName());
        assertEquals(did, diary.getStringExtra("did"));

        clickRow(tab.listView, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(null, 0, 0);
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText("thanks");
        reply.findViewById(R.id.bt_send).performClick();
        // The backend check runs inside the lambda, so each poll asks again until other's unread
        // notices contain the reply.
        assertTrue(Jobs.pumpUntil(() -> "回复成功".equals(Jobs.toast())
                && as(otherAcc, "method_name", "getUnreadNotifiction", "uid", otherAcc[0], "page", "1").contains("thanks")));

        // A refresh plus load-more must still leave one notice, not a duplicate.
        refreshAndLoadMore(tab.listView);
        assertEquals(1, tab.commentCount);
        assertTrue(texts(tab.listView).contains("nice one"));
    }

    @Test
    public void conversationOpensItsMessagesAndSendsOne() throws Exception {
        MessageActivity ma = messages(0, 1); // no comments, one letter: the letters tab opens
        MessageFragment tab = ma.messageFragment;
        assertTrue(Jobs.pumpUntil(() -> tab.messageCount == 1 && tab.listView.getChildView(0) != null));
        // With no comments the letters tab is the one shown, and the comments tab is hidden.
        assertTrue(tab.isVisible());
        assertFalse(ma.commentFragment.isVisible());
        assertTrue(texts(tab.listView).contains("hello " + me));
        refreshAndLoadMore(tab.listView);
        assertEquals(1, tab.messageCount);

        clickRow(tab.listView, 0);
        // The conversation row starts the detail screen addressed to the sender, with a plid extra
        // naming the conversation.
        Intent open = Jobs.nextStarted();
        assertEquals(other, open.getStringExtra("to_username"));
        MessagePrivateDetailActivity detail = Robolectric.buildActivity(MessagePrivateDetailActivity.class, open).setup().get();
        // The detail loads asynchronously; its progress layer hides once the one message is in.
        assertTrue(Jobs.pumpUntil(() -> detail.progressLayer.getVisibility() == View.GONE));
        assertEquals(1, detail.messageCount);

        // Whitespace alone counts as empty and is refused with a toast.
        detail.contentInput.setText("  ");
        detail.publishButton.performClick();
        assertEquals("私信内容不能为空", Jobs.toast());
        detail.contentInput.setText("hi there");
        detail.publishButton.performClick();
        // The send button stays disabled while the message is posted, which blocks a second send.
        assertFalse(detail.publishButton.isEnabled());
        assertTrue(Jobs.pumpUntil(() -> "发送成功".equals(Jobs.toast())));
        assertEquals(2, detail.messages.size());
        // The sent message is appended as a second entry whose send_status is "0".
        assertEquals("0", detail.messages.get(1).get("send_status"));
        assertEquals("", detail.contentInput.getText().toString());
        // The conversation's plid also fetches it from the other side, which must now include the
        // new text.
        assertTrue(as(otherAcc, "method_name", "msgListDetail", "plid", open.getStringExtra("plid"), "page", "1").contains("hi there"));
    }

    @Test
    public void withoutNetworkTheListOffersARetry() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo connected = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        // A mobile info in the DISCONNECTED state, not null, stands for a device with no
        // connection.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        MessageFragment tab = messages(0, 1).messageFragment;
        // When loading fails, the empty text becomes enabled and acts as a retry button.
        assertTrue(Jobs.pumpUntil(() -> tab.emptyText.isEnabled()));
        assertEquals("点击重新加载", tab.emptyText.getText().toString());
        assertEquals(0, tab.messageCount);

        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, connected);
        // After the connection is restored, tapping the empty text reloads and fills the list.
        tab.emptyText.performClick();
        assertTrue(Jobs.pumpUntil(() -> tab.progressLayer.getVisibility() == View.GONE));
        assertEquals(1, tab.messageCount);
    }

    @Test
    public void aReplyShowsItsNotificationWhilePosted() throws Exception {
        MessageActivity ma = messages(1, 1);
        MessageCommentFragment tab = ma.commentFragment;
        assertTrue(Jobs.pumpUntil(() -> tab.commentCount == 1 && tab.listView.getChildView(0) != null));
        clickRow(tab.listView, 0);
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_content)).performItemClick(null, 0, 0);
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.et_content)).setText("thanks");
        NotificationManager nm = ma.getSystemService(NotificationManager.class);
        reply.findViewById(R.id.bt_send).performClick();
        assertEquals(1, shadowOf(nm).size()); // the reply is being posted
        assertTrue(Jobs.pumpUntil(() -> "回复成功".equals(Jobs.toast())));
        // The notification is removed once the reply has been posted.
        assertEquals(0, shadowOf(nm).size());
    }

    @Test
    public void aRecycledNoticeRowShowsTheSiteMarkOnlyForASiteComment() throws Exception {
        MessageCommentFragment tab = messages(1, 1).commentFragment;
        assertTrue(Jobs.pumpUntil(() -> tab.commentCount == 1 && tab.listView.getChildView(0) != null));
        CommentListAdapter adapter = (CommentListAdapter) tab.listView.getAdapter();
        // A new row for a site comment shows the logo. The same row, reused for a non-site
        // comment, must hide it again, so getView has to reset the visibility both ways.
        tab.comments.get(0).from_site = "1";
        View row = adapter.getView(0, null, null);
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_site_logo).getVisibility());
        tab.comments.get(0).from_site = "0";
        assertEquals(View.GONE, adapter.getView(0, row, null).findViewById(R.id.iv_site_logo).getVisibility());
    }
}
