/*
 * Drives the app's start-up under Robolectric: the launcher screen on a first and on a later open,
 * the index's tabs and floating menu, the guide pages, the statistics sent for a logged-in user,
 * BackgroundTask's threads and App's uncaught-exception handler. Before each test the backend
 * server is started and the toast record reset through Jobs. After each test the pending tasks are
 * finished. Shared state lives in Constants.prefs: tests write the first-open flag before building
 * an activity, because that flag decides between the guide and the splash path.
 */
package com.belbenex.travel;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.belbenex.travel.app.App;
import com.belbenex.travel.service.XmppService;
import com.belbenex.travel.util.BackgroundTask;
import com.belbenex.travel.util.Constants;
import com.belbenex.travel.view.MyFrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J1, J2, J22: the start from the launcher, the guide, the index tabs and menu, BackgroundTask. */
@RunWith(RobolectricTestRunner.class)
public class StartJobTest {

    @After
    public void finishTasks() throws Exception {
        Jobs.finishTasks(); // the index's list loads outlive a test that ends on it
    }

    @Before
    public void server() {
        stubserver.BackendServer.start();
        Jobs.resetToast();
    }

    @Test
    public void firstOpenGoesToIndexWithGuide() throws Exception {
        // setup() runs create, start and resume. On a first open the loading screen finishes at
        // once and starts both the index and XmppService, which the next asserts read back from
        // the application's started lists.
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertTrue(loading.isFinishing());
        Intent started = Jobs.nextStarted();
        assertEquals(IndexActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(XmppService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());

        // The index is built from the very intent the loading screen started, so whatever that
        // intent carries reaches IndexActivity.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class, started).setup().get();
        assertEquals(View.VISIBLE, index.findViewById(R.id.vp_guide).getVisibility());
        // The default of true in getBoolean makes this fail if opening never wrote the flag. The
        // id stored beside it must be exactly 32 lowercase hex digits.
        assertFalse(Constants.prefs.getBoolean(Constants.prefFirstOpen, true));
        assertTrue(Constants.prefs.getString(Constants.prefFirstUuid, "").matches("[0-9a-f]{32}"));
        // Lets queued work run so the travel list has become the current, visible fragment before
        // it is checked.
        Jobs.pump(300);
        assertSame(index.travelListFragment, index.currentFragment);
        assertTrue(index.travelListFragment.isVisible());
        // StatService.EVENTS records the statistics calls, so this proves the index reported its
        // resume.
        assertTrue(StatService.EVENTS.contains("onResume IndexActivity"));
    }

    @Test
    public void laterOpenShowsSplashThenIndex() throws Exception {
        // commit() writes the flag synchronously, so LoadingActivity already reads false during
        // setup and shows the splash instead of finishing.
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        Activity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertFalse(loading.isFinishing());
        // After the first pump the splash image is set. The longer pump after it lets the splash
        // delay run out, so both activities have been started.
        Jobs.pump(500);
        assertNotNull(((ImageView) loading.findViewById(R.id.iv_loading)).getDrawable());
        Jobs.pump(2500);
        // started in this order: the blank TransitionalActivity, then the index (latest first here)
        assertEquals(IndexActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
        assertEquals(TransitionalActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
        assertTrue(loading.isFinishing());

        // Built without an intent, the index still hides the guide, because the flag stays false.
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        assertEquals(View.GONE, index.findViewById(R.id.vp_guide).getVisibility());
    }

    @Test
    public void tabsAndFloatingMenu() throws Exception {
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        IndexActivity index = Robolectric.buildActivity(IndexActivity.class).setup().get();
        // The home button's tag marks the menu state: non-null after the click, null again once
        // the menu is closed.
        index.homeButton.performClick();
        assertNotNull(index.homeButton.getTag());
        // a touch anywhere on the content closes the menu through MyFrameLayout's intercept callback
        MyFrameLayout content = index.findViewById(R.id.fl_content);
        long now = SystemClock.uptimeMillis();
        // A lone ACTION_DOWN at (5, 5) with no UP after it is enough, so the menu closes in the
        // intercept step and not through a click.
        content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertNull(index.homeButton.getTag());

        index.liveButton.performClick();
        // Switching tabs runs through a fragment transaction, so the pump must come before
        // currentFragment and the visibilities are read.
        Jobs.pump(200);
        assertSame(index.diaryListFragment, index.currentFragment);
        assertTrue(index.diaryListFragment.isVisible());
        assertFalse(index.travelListFragment.isVisible());
        index.travelButton.performClick();
        Jobs.pump(200);
        assertTrue(index.travelListFragment.isVisible());

        // nobody is logged in: the personal tab and the record button ask for a log-in
        index.personalButton.performClick();
        assertEquals(LoginActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
        // The refused personal tab leaves the current fragment on the travel list.
        assertSame(index.travelListFragment, index.currentFragment);
        index.recordButton.performClick();
        assertEquals(LoginActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
    }

    @Test
    public void guideDotsFollowPagesAndSkipOpensLogin() throws Exception {
        ActivityController<GuideActivity> c = Robolectric.buildActivity(GuideActivity.class).setup();
        GuideActivity guide = c.get();
        // The page group is touched directly; its width is known because setup() has laid the
        // screen out.
        View group = guide.findViewById(R.id.gvg);
        int w = group.getWidth();
        long t = SystemClock.uptimeMillis();
        // A swipe from w - 10 through a third of the width to x = 10, 400 ms between events, turns
        // to the second page. Idling three seconds lets the scroll finish.
        group.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 10, 100, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_MOVE, w / 3f, 100, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 10, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        View root = guide.getWindow().getDecorView();
        // One full draw of the decor view into a bitmap of its size runs before the dot
        // backgrounds are read. After it, dot 2 must be green and dot 1 white.
        root.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888)));
        assertEquals(R.drawable.iv_point_green,
                shadowOf(guide.findViewById(R.id.iv_point2).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.iv_point_white,
                shadowOf(guide.findViewById(R.id.iv_point1).getBackground()).getCreatedFromResId());

        // Skip starts the log-in screen and finishes the guide.
        guide.findViewById(R.id.bt_skip).performClick();
        assertEquals(LoginActivity.class.getName(), Jobs.nextStarted().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void loggedInStartSendsAppStatistics() throws Exception {
        // The flag is written after logging in, so the index opens without the guide while a user
        // is active.
        String uid = Jobs.loginAs(Jobs.newName("stat"));
        Constants.prefs.edit().putBoolean(Constants.prefFirstOpen, false).commit();
        Robolectric.buildActivity(IndexActivity.class).setup();
        // The server's statistics are reached by reflection: the static field store holds an
        // object whose stats list gathers what was sent. The list is read live inside pumpUntil,
        // so the upload may arrive after the index is built.
        java.lang.reflect.Field f = stubserver.BackendServer.class.getDeclaredField("store");
        f.setAccessible(true);
        Object store = f.get(null);
        java.lang.reflect.Field s = store.getClass().getDeclaredField("stats");
        s.setAccessible(true);
        java.util.List<?> stats = (java.util.List<?>) s.get(store);
        assertTrue(Jobs.pumpUntil(() -> stats.toString().contains("login_uid=" + uid)));
    }

    @Test
    public void backgroundTaskPassesArraysAndReturnsOnMainThread() throws Exception {
        // params and progress are arrays so that assertSame can prove the very varargs arrays
        // reach doInBackground and onProgressUpdate.
        final String[] params = {"a"};
        final Integer[] progress = {7};
        final AtomicReference<Object> seen = new AtomicReference<>(), progressSeen = new AtomicReference<>();
        final AtomicReference<Thread> worker = new AtomicReference<>(), post = new AtomicReference<>();
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object... p) {
                seen.set(p);
                worker.set(Thread.currentThread());
                publishProgress(progress);
                return "done";
            }

            @Override
            protected void onProgressUpdate(Object... values) {
                progressSeen.set(values);
            }

            @Override
            protected void onPostExecute(Object result) {
                post.set(Thread.currentThread());
            }
        }.execute(params);
        // a second task is not queued behind a slow one
        final AtomicReference<Object> fast = new AtomicReference<>();
        // This task sleeps two seconds while the next one must finish within the pump of 400. If
        // tasks ran one after another, fast would still be null at the check.
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object... p) {
                try { Thread.sleep(2000); } catch (InterruptedException e) { }
                return null;
            }
        }.execute();
        new BackgroundTask() {
            @Override
            protected Object doInBackground(Object... p) {
                return "fast";
            }

            @Override
            protected void onPostExecute(Object result) {
                fast.set(result);
            }
        }.execute();
        Jobs.pump(400);
        assertSame(params, seen.get());
        assertSame(progress, progressSeen.get());
        // doInBackground ran off the main thread, while onPostExecute ran on it.
        assertFalse(worker.get() == Looper.getMainLooper().getThread());
        assertSame(Looper.getMainLooper().getThread(), post.get());
        assertEquals("fast", fast.get());
    }

    @Test
    public void anUncaughtExceptionReachesThePreviousHandler() throws Exception {
        // The default handler is process-wide, so the previous one is kept and put back in
        // finally. Otherwise the lambda would outlive this test.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        AtomicReference<Throwable> reached = new AtomicReference<>();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> reached.set(e)); // the platform's, which ends the process
        try {
            App app = new App();
            // attachBaseContext is protected on ContextWrapper, so it is called by reflection to
            // give the App built here a base context before onCreate.
            ReflectionHelpers.callInstanceMethod(ContextWrapper.class, app, "attachBaseContext",
                    ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
            // Whatever App.onCreate does with the default handler, the exception thrown below must
            // still reach the lambda set before it.
            app.onCreate();
            Thread failing = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            failing.start();
            // The uncaught handler runs on the failing thread before it ends, and join waits for
            // that end, so reached is filled when it is checked.
            failing.join();
            assertNotNull(reached.get());
            assertEquals("boom", reached.get().getMessage());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }
}
