/*
 * Runs the chat screen and XmppService end to end against a live XMPP server, with a second Smack
 * connection logged in as sample_user acting as the other party. Setup logs the app's user in,
 * connects sample_user and queues every Message packet it receives in inbox. It then starts
 * XmppService and reads that service's private xmppManager by reflection, waiting until the
 * service's connection is authenticated. Tests drive ChatActivity's views and read what
 * sample_user got through next and received, which decode the Gson JSON body into a
 * ChatMessageBean. send builds the reverse direction, and two MediaRecorder shadows make recording
 * fail to start or stop.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.belbenex.travel.bean.ChatMessageBean;
import com.belbenex.travel.receiver.IntentActions;
import com.belbenex.travel.service.XmppService;
import com.belbenex.travel.util.AppUtils;
import com.belbenex.travel.view.PullRefreshListView;
import com.belbenex.travel.xmpp.XmppConfig;
import com.belbenex.travel.xmpp.XmppManager;
import com.google.gson.Gson;

import org.jivesoftware.smack.AccountManager;
import org.jivesoftware.smack.ChatManager;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.tcp.XMPPTCPConnection;
import org.jivesoftware.smackx.xevent.MessageEventManager;
import org.junit.After;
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
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J17: chat over XMPP (prosody) with the other party, sample_user, the fixed name ChatActivity writes to.
 * The JDK's TLS, not Conscrypt: its trust store (surefire's argLine) holds the chat server's test CA.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ChatJobsTest {
    /**
     * Robolectric's application for this test, used to reach system services, the files directory
     * and recorded broadcasts.
     */
    private final android.app.Application app = RuntimeEnvironment.getApplication();
    /**
     * Smack's listener thread adds to this queue and the test thread polls it, so a thread-safe
     * queue is needed rather than a plain list.
     */
    private final BlockingQueue<Message> inbox = new LinkedBlockingQueue<>();
    private XMPPTCPConnection other;
    private ServiceController<XmppService> service;
    private String me;

    /** The app's user logged in and connected through XmppService; sample_user connected as XmppManager connects. */
    @Before
    public void connect() throws Exception {
        // External storage is marked mounted before anything starts, since the incoming-picture
        // tests read the image cache under AppUtils.getSdcardDirWithSlash().
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        TestMediaStore.install();
        Jobs.resetToast();
        // me is the local part of the app user's address; next checks every received message's
        // sender against it, and send addresses replies to it.
        me = Jobs.newName("chat");
        Jobs.loginAs(me);
        ConnectionConfiguration config = new ConnectionConfiguration(XmppConfig.SERVER_HOST, XmppConfig.SERVER_PORT);
        // Only sample_user's side runs without TLS; the app's own connection is checked for TLS in
        // theChatConnectionIsEncrypted.
        config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
        other = new XMPPTCPConnection(config);
        other.connect();
        // createAccount throws XMPPErrorException when the account already exists, so the catch
        // lets later runs reuse it; the same md5 of the password is used for both creating and
        // logging in.
        try {
            AccountManager.getInstance(other).createAccount("sample_user", AppUtils.md5("secret1"));
        } catch (XMPPException.XMPPErrorException registeredBefore) {
        }
        other.login("sample_user", AppUtils.md5("secret1"), "test");
        // The PacketTypeFilter lets only Message packets through, which is what makes the cast
        // inside the listener hold.
        other.addPacketListener(p -> inbox.add((Message) p), new PacketTypeFilter(Message.class));
        // Creates the service and delivers one start command with flags 0 and start id 1, which is
        // what makes it connect as the logged-in user.
        service = Robolectric.buildService(XmppService.class).create().startCommand(0, 1);
        // xmppManager is a private field, so reflection is the only way to watch the service's
        // connection state.
        java.lang.reflect.Field f = XmppService.class.getDeclaredField("xmppManager");
        f.setAccessible(true);
        XmppManager manager = (XmppManager) f.get(service.get());
        // Asserting the wait's result makes a connection that never authenticates fail in setup
        // instead of as a missing message later.
        assertTrue(Jobs.pumpUntil(() -> manager.connection != null && manager.connection.isAuthenticated()));
        Jobs.pump(200);
    }

    @After
    public void disconnect() throws Exception {
        // The null checks cover a setup that threw before the service or the connection was
        // assigned; @After still runs then.
        if (service != null) service.destroy();
        if (other != null) other.disconnect();
    }

    /** The next chat message sample_user receives from the app's user. */
    private Message next() throws InterruptedException {
        // A one-element array, because the lambda can only capture an effectively final local but
        // must hand the polled message back.
        Message[] m = new Message[1];
        // Bodiless packets are taken off the queue and dropped, so only a message with a body ends
        // the wait.
        assertTrue("nothing received", Jobs.pumpUntil(() -> (m[0] = inbox.poll()) != null && m[0].getBody() != null));
        // getFrom is a full address such as chat7@host/res; splitting at @ leaves chat7, which
        // must equal me.
        assertEquals(me, m[0].getFrom().split("@")[0]);
        return m[0];
    }

    private ChatMessageBean received() throws InterruptedException {
        // The body on the wire is the JSON of a ChatMessageBean, with its content still Base64.
        return new Gson().fromJson(next().getBody(), ChatMessageBean.class);
    }

    private static String text(ChatMessageBean bean) {
        // Decodes the Base64 content and turns the bytes into a String with the platform charset,
        // for text and voice payloads alike.
        return new String(Base64.decode(bean.messageContet, Base64.DEFAULT));
    }

    /** sample_user sends a message built as SendMessageTask builds it. */
    private void send(String type, byte[] content) throws Exception {
        ChatMessageBean bean = new ChatMessageBean();
        bean.messageType = type;
        // Base64.DEFAULT inserts line breaks into long output; the receiving side must decode with
        // a mode that accepts them.
        bean.messageContet = Base64.encodeToString(content, Base64.DEFAULT);
        // The address is me plus XmppConfig.DOMAIN. The chat listener is null because replies
        // reach the test through the inbox listener, not this Chat object.
        ChatManager.getInstanceFor(other).createChat(me + XmppConfig.DOMAIN, null).sendMessage(new Gson().toJson(bean));
    }

    private static File picture(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank ARGB bitmap of the given size, written as PNG (the quality 100 is ignored
            // for PNG); only its dimensions matter to the tests.
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    private static void touch(View v, int action, float y) {
        // Down time and event time are the same instant, and x is fixed at 10; only y varies, so a
        // large negative y simulates sliding far above the button.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 10, y, 0));
    }

    private static ListView addMenu(ChatActivity chat) {
        chat.addButton.performClick();
        // The add button shows a PopupWindow; its lv_pw list holds the sources, album at position
        // 0 and camera at 1.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup.getContentView().findViewById(R.id.lv_pw);
    }

    /** Row i of the chat screen's list once it holds count rows, bound by its adapter into convert (null: a new row). */
    private static View row(ChatActivity chat, int i, int count, View convert) throws InterruptedException {
        // PullRefreshListView wraps the real ListView as its first child, which is where the
        // adapter lives.
        ListView list = (ListView) ((PullRefreshListView) chat.findViewById(R.id.lv_content)).getChildAt(0);
        // Waiting for the expected count first keeps index i valid; the row is then bound straight
        // from the adapter, so layout is not needed.
        assertTrue(Jobs.pumpUntil(() -> list.getAdapter().getCount() == count));
        return list.getAdapter().getView(i, convert, list);
    }

    private static String rowText(View row) {
        return ((TextView) row.findViewById(R.id.tv_letter_content)).getText().toString();
    }

    /**
     * Sends one message of each kind and checks the decoded payload sample_user receives, then the
     * rows the chat list shows for them.
     */
    @Test
    public void sendsTextEmojiPictureAndVoice() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.inputEdit.setText("hi there");
        // With text entered, the add button is hidden, so sending is the only action on offer.
        assertEquals(View.GONE, chat.addButton.getVisibility());
        chat.sendButton.performClick();
        ChatMessageBean got = received();
        // Type "1" marks text; pictures are "2" and voice "3", as the later assertions show.
        assertEquals("1", got.messageType);
        assertEquals("hi there", text(got));

        chat.inputEdit.setText("");
        chat.faceToggleButton.performClick();
        assertEquals(View.VISIBLE, chat.faceGrid.getVisibility());
        // Grid item 0 inserts its bracketed code into the input, and that code travels as plain
        // text.
        chat.faceGrid.performItemClick(null, 0, 0);
        chat.sendButton.performClick();
        assertEquals("[微笑]", text(received()));

        chat.inputEdit.setText("");
        addMenu(chat).performItemClick(null, 0, 0); // album
        Intent album = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(PhotoAlbumActivity.class.getName(), album.getComponent().getClassName());
        // A 640x480 picture; the album path is expected to send it at half that size.
        File png = picture(new File(app.getFilesDir(), "p.png"), 640, 480);
        shadowOf(chat).receiveResult(album, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("data", new ArrayList<>(Collections.singletonList(png.getPath()))));
        got = received();
        assertEquals("2", got.messageType);
        // 640x480 halves to 320x240 on each side, while the camera picture below keeps its
        // 200x100.
        assertEquals("320x240", got.imageSize_Witdh + "x" + got.imageSize_Height);
        // The content must decode as a bitmap, proving that the picture's bytes are sent rather
        // than its path.
        assertNotNull(android.graphics.BitmapFactory.decodeByteArray(Base64.decode(got.messageContet, 0), 0,
                Base64.decode(got.messageContet, 0).length));

        addMenu(chat).performItemClick(null, 1, 1); // camera, then the crop screen
        Intent camera = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera result carries no data, so the picture has to exist at chat.photoPath before
        // the result arrives.
        picture(new File(chat.photoPath), 200, 100);
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = shadowOf(chat).getNextStartedActivityForResult().intent;
        assertEquals(HandleImageActivity.class.getName(), crop.getComponent().getClassName());
        // The crop screen answers OK without data, and the picture at photoPath is what gets sent.
        shadowOf(chat).receiveResult(crop, Activity.RESULT_OK, null);
        got = received();
        assertEquals("200x100", got.imageSize_Witdh + "x" + got.imageSize_Height);

        chat.voiceToggleButton.performClick();
        assertEquals(View.VISIBLE, chat.recordButton.getVisibility());
        touch(chat.recordButton, MotionEvent.ACTION_DOWN, 10);
        assertEquals(View.VISIBLE, chat.micLayout.getVisibility());
        // Robolectric's recorder writes nothing, so the test puts the file's bytes in place itself
        // while recording is under way.
        try (FileOutputStream out = new FileOutputStream(chat.audioPath)) { // the microphone's part
            out.write("#!AMR\n voice".getBytes());
        }
        // Real time must pass between down and up; after 1.5 s the reported length must be at
        // least 1.
        Thread.sleep(1500);
        touch(chat.recordButton, MotionEvent.ACTION_UP, 10);
        got = received();
        assertEquals("3", got.messageType);
        assertTrue(Integer.parseInt(got.audioTimeLength) >= 1);
        assertEquals(new File(chat.audioPath).getName(), got.audioFileName);
        assertEquals("#!AMR\n voice", text(got));
        // Five rows, one per message in sending order (text, emoji, album, camera, voice), so
        // index 4 is the voice row and index 2 the album picture.
        View voice = row(chat, 4, 5, null); // one row for each message sent, one's own: on the right
        assertEquals("R", voice.getContentDescription());
        // A voice row shows its local file path, and a picture row shows the picked file's path.
        assertEquals(chat.audioPath, rowText(voice));
        assertEquals(png.getPath(), rowText(row(chat, 2, 5, null)));
    }

    /**
     * An incoming message becomes a notification while no chat is open, and goes to the open
     * ChatActivity by broadcast once it is on top of the task list.
     */
    @Test
    public void incomingGoesToANotificationOrTheOpenChat() throws Exception {
        send("2", new byte[] {1, 2, 3});
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification has id 1, and its arrival is the signal that the picture has been
        // handled.
        assertTrue(Jobs.pumpUntil(() -> shadowOf(nm).getNotification(1) != null));
        Notification n = shadowOf(nm).getNotification(1);
        assertEquals("sample_user 发来私信", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("触摸可查看私信内容。", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // stored[0] assumes this is the only cached file; the bytes {1, 2, 3} sent as Base64 must
        // be written back decoded.
        File[] stored = new File(AppUtils.getSdcardDirWithSlash() + "TravelDiary/image_cache").listFiles();
        assertArrayEquals(new byte[] {1, 2, 3}, java.nio.file.Files.readAllBytes(stored[0].toPath()));

        // The notification's PendingIntent holds the Intent that opens the chat with sample_user,
        // and the activity is built from exactly that.
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, open).setup().get();
        assertEquals("sample_user", ((TextView) chat.findViewById(R.id.tv_title)).getText().toString());
        // Robolectric reports no tasks by default; faking ChatActivity as the top activity is what
        // selects the broadcast path over a notification.
        ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
        top.topActivity = new ComponentName(chat, ChatActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
        send("1", "hello again".getBytes());
        Intent[] broadcast = new Intent[1];
        // A background thread delivers the message, so the test pumps until the broadcast appears.
        assertTrue(Jobs.pumpUntil(() -> (broadcast[0] = last(IntentActions.xmppReceiveMessage)) != null));
        ChatMessageBean bean = broadcast[0].getParcelableExtra("ChatMessageBean");
        assertEquals("sample_user", bean.chatName);
        // In the broadcast bean the content is already decoded text, unlike the Base64 on the
        // wire.
        assertEquals("hello again", bean.messageContet);
        View theirs = row(chat, 0, 1, null);
        assertEquals("L", theirs.getContentDescription());
        assertEquals("hello again", rowText(theirs));
        // pendingMessages holds maps, and the incoming one records its author under authorname.
        assertEquals("sample_user", ((java.util.Map<?, ?>) chat.pendingMessages.get(0)).get("authorname"));

        // the chat screen's own message is acknowledged by sample_user's side as XmppPacketListener does
        chat.inputEdit.setText("got it");
        chat.sendButton.performClick();
        Message sent = next();
        // Passing the other side's row as the convert view checks that the adapter builds a
        // right-hand row instead of rebinding a left one.
        View mine = row(chat, 1, 2, theirs); // a recycled row of the other side is not reused
        assertEquals("R", mine.getContentDescription());
        assertEquals("got it", rowText(mine));
        // The progress bar on one's own row stays until delivery is confirmed.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.pb).getVisibility());
        // sample_user answers with a delivered event for the sent packet's id, which is what
        // switches send_status to "0".
        new MessageEventManager(other).sendDeliveredNotification(sent.getFrom(), sent.getPacketID());
        assertTrue(Jobs.pumpUntil(() -> "0".equals(((java.util.Map<?, ?>) chat.pendingMessages.get(1)).get("send_status"))));
        assertEquals(View.GONE, row(chat, 1, 2, null).findViewById(R.id.pb).getVisibility());
        // The incoming row, at index 0, never shows a progress bar.
        assertEquals(View.GONE, row(chat, 0, 2, null).findViewById(R.id.pb).getVisibility());
    }

    /**
     * Scans every recorded broadcast and keeps the last one with the action, so the newest match
     * wins; returns null when none matched.
     */
    private Intent last(String action) {
        Intent found = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (action.equals(i.getAction())) found = i;
        return found;
    }

    /**
     * Three ways of trying to send must put nothing on the wire: blank text, text with no
     * connection, and a recording slid away to cancel.
     */
    @Test
    public void emptyTextOfflineTextAndCancelledRecordingSendNothing() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        // Text of spaces only still shows the send button, but sending it is refused with a toast.
        chat.inputEdit.setText("   ");
        assertEquals(View.VISIBLE, chat.sendButton.getVisibility());
        chat.sendButton.performClick();
        assertEquals("私信内容不能为空", Jobs.toast());

        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        // Only the mobile network is marked disconnected; the assertion at the end shows that the
        // offline text never arrives.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.DISCONNECTED));
        chat.inputEdit.setText("offline");
        chat.sendButton.performClick();

        chat.voiceToggleButton.performClick();
        touch(chat.recordButton, MotionEvent.ACTION_DOWN, 10);
        String path = chat.audioPath;
        // An empty file stands at audioPath so its deletion on cancel can be checked.
        new FileOutputStream(path).close();
        // y of -500 is far above the button, which puts the recorder into the cancel state and
        // changes the button's label.
        touch(chat.recordButton, MotionEvent.ACTION_MOVE, -500); // slid far up: cancel
        assertEquals("松开手指，取消发送", chat.recordButton.getText().toString());
        touch(chat.recordButton, MotionEvent.ACTION_UP, -500);
        assertTrue(!new File(path).exists());
        assertNull(chat.audioPath);
        assertEquals(View.GONE, chat.micLayout.getVisibility());
        // One second of pumping gives any queued sending time to happen before the empty inbox is
        // checked.
        Jobs.pump(1000);
        assertNull(inbox.poll());
    }

    @Test
    public void theChatConnectionIsEncrypted() throws Exception {
        java.lang.reflect.Field f = XmppService.class.getDeclaredField("xmppManager");
        f.setAccessible(true);
        // isUsingTLS is read on the service's own connection; the JDK TLS chosen by @ConscryptMode
        // must trust the server's test CA for this to pass.
        assertTrue(((XmppManager) f.get(service.get())).connection.isUsingTLS());
    }

    @Test
    public void twoPicturesReceivedInOneSecondAreBothKept() throws Exception {
        // Two pictures are sent back to back, so both land within the same second.
        send("2", new byte[] {1});
        send("2", new byte[] {2});
        File dir = new File(AppUtils.getSdcardDirWithSlash() + "TravelDiary/image_cache");
        // dir.list() is null until the cache directory exists, hence the null check inside the
        // wait.
        assertTrue(Jobs.pumpUntil(() -> dir.list() != null && dir.list().length == 2));
        java.util.Set<Byte> kept = new java.util.HashSet<>();
        for (File stored : dir.listFiles()) kept.add(java.nio.file.Files.readAllBytes(stored.toPath())[0]);
        // Comparing sets of first bytes ignores file order and proves neither file overwrote the
        // other.
        assertEquals(new java.util.HashSet<>(java.util.Arrays.asList((byte) 1, (byte) 2)), kept);
    }

    /** A microphone another app holds: the recorder fails to start, as MediaRecorder.start does then. */
    @Implements(MediaRecorder.class)
    public static class BusyMicrophone extends ShadowMediaRecorder {
        /**
         * Makes every MediaRecorder.start in the test throw, as a device does when the microphone
         * is taken.
         */
        @Implementation
        protected void start() {
            throw new IllegalStateException("start failed");
        }
    }

    @Test
    @Config(shadows = BusyMicrophone.class)
    public void recordingThatCannotStartSaysSoAndSendsNothing() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.voiceToggleButton.performClick();
        touch(chat.recordButton, MotionEvent.ACTION_DOWN, 10);
        assertEquals("录音失败", Jobs.toast());
        // After the failed start the recorder is cleared and the microphone overlay hidden, so the
        // following up event has nothing to send.
        assertNull(chat.recorder);
        assertEquals(View.GONE, chat.micLayout.getVisibility());
        touch(chat.recordButton, MotionEvent.ACTION_UP, 10);
        assertEquals(0, chat.pendingMessages.size());
        Jobs.pump(1000);
        assertNull(inbox.poll());
    }

    @Test
    public void leavingTheScreenWhileRecordingReleasesTheMicrophone() throws Exception {
        ActivityController<ChatActivity> screen = Robolectric.buildActivity(ChatActivity.class).setup();
        ChatActivity chat = screen.get();
        chat.voiceToggleButton.performClick();
        touch(chat.recordButton, MotionEvent.ACTION_DOWN, 10);
        // The reference is kept before leaving, so the released state can still be read if the
        // activity drops its field.
        MediaRecorder recorder = chat.recorder;
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
        // Pause, stop and destroy are what a user leaving the screen goes through; the recorder
        // must be released by then.
        screen.pause().stop().destroy();
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
        assertFalse(chat.recording); // the amplitude thread's loop ends on it
        Jobs.pump(1000);
        assertNull(inbox.poll());
    }

    /** A recorder that has no audio yet: stop fails, as MediaRecorder.stop does right after start. */
    @Implements(MediaRecorder.class)
    public static class NoAudioYet extends ShadowMediaRecorder {
        /**
         * Makes every MediaRecorder.stop throw, as happens when up follows down before any audio
         * exists.
         */
        @Implementation
        protected void stop() {
            throw new RuntimeException("stop failed");
        }
    }

    @Test
    @Config(shadows = NoAudioYet.class)
    public void voiceReleasedAtOnceSendsNothing() throws Exception {
        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class).setup().get();
        chat.voiceToggleButton.performClick();
        touch(chat.recordButton, MotionEvent.ACTION_DOWN, 10);
        String path = chat.audioPath;
        new FileOutputStream(path).close();
        touch(chat.recordButton, MotionEvent.ACTION_UP, 10);
        // A failed stop must delete the empty file and queue no message.
        assertFalse(new File(path).exists());
        assertEquals(0, chat.pendingMessages.size());
        Jobs.pump(1000);
        assertNull(inbox.poll());
    }
}
