package com.baidu.shucheng.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.BaseActivity;
import com.nd.android.pandareader.dudu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import devserver.DevServer;

/**
 * Jobs 1 and 2 behind MainActivity's classes.dex check (it stays in force, so MainActivity's
 * onCreate is never run here): the home screen (HomeFragment under id eb, as layout a6 declares
 * it) hosted by a plain BaseActivity, and MainActivity's own intent, key and message handlers
 * called on an activity object that Robolectric built without onCreate.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class HomeScreenTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /** A plain screen that hosts the home fragment the way layout a6 does (id eb). */
    public static class Host extends BaseActivity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            FrameLayout root = new FrameLayout(this);
            root.setId(R.id.eb);
            setContentView(root);
            getSupportFragmentManager().beginTransaction().add(R.id.eb, new HomeFragment()).commitNow();
        }
    }

    @BeforeClass
    public static void server() {
        DevServer.shared();
    }

    /** The home screen's shelf closes with the test: later shelf refresh requests reach no stale shelf. */
    @org.junit.After
    public void closeShelf() {
        com.baidu.shucheng.ui.bookshelf.BookshelfManager.getInstance().setHandler(new android.os.Handler(Looper.getMainLooper()));
    }

    private static void idle(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Runs the main looper; the shelf page's setup ends by handing over to its MainActivity host
     * (BookshelfFragment.runResumeChecks casts to it), which a plain host is not: that one step fails,
     * the rest of the looper's work goes on.
     */
    private static void idleInPlainHost(int ms) {
        for (int i = 0; i < 5; i++) {
            try {
                idle(ms);
                return;
            } catch (ClassCastException e) {
                assertTrue(e.getMessage(), e.getMessage().contains(MainActivity.class.getName()));
            }
        }
    }

    @Test
    public void homeShowsShelfStoreAndUserCentreTabs() {
        org.robolectric.android.controller.ActivityController<Host> controller =
                Robolectric.buildActivity(Host.class).create().start().resume();
        try {
            controller.visible();
        } catch (ClassCastException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(MainActivity.class.getName()));
        }
        idleInPlainHost(1000);
        Host host = controller.get();
        HomeFragment home = (HomeFragment) host.getSupportFragmentManager().findFragmentById(R.id.eb);
        assertNotNull(home.getFirstPage());
        assertEquals(3, home.getPager().getAdapter().getCount());
        home.selectSecondPage(false);
        idleInPlainHost(500);
        assertNotNull(home.getSecondPage());
        home.setCurrentPage(2, false);
        idleInPlainHost(500);
        assertNotNull(home.getThirdPage());
        assertTrue(home.isOnThirdPage());
        // back on the store page returns to the shelf page instead of leaving
        home.selectSecondPage(false);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(home.isOnFirstPage());
    }

    private static MainActivity main(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).get();
    }

    @Test
    public void incomingIntentsOpenBookDetailWebPagesOrNothing() {
        MainActivity activity = main(new Intent());
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pandareader://app/main")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pandareader://app/bookdetail?bookId=1001")));
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("1001", detail.getStringExtra("bookId"));
        assertTrue(detail.getComponent().getClassName().endsWith("BookDetailActivity"));

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pandareader://app/weburl?location=%2Fboy")));
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").startsWith(System.getProperty("pandareader.host") + "/boy?"));

        activity.onNewIntent(new Intent().putExtra("open_url", "http://127.0.0.1/x"));
        assertEquals("http://127.0.0.1/x", shadowOf(activity).getNextStartedActivity().getStringExtra("url"));

        // a web link without a location opens nothing and says so
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("pandareader://app/weburl?location=")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(10);
        assertEquals(activity.getString(R.string.qm), ShadowToast.getTextOfLatestToast());

        // only a push-sign start from the dispatcher counts as a push launch
        assertTrue(activity.isPushLaunch(new Intent().putExtra("from_dispatcher", true).putExtra("push_sign", true)));
        assertFalse(activity.isPushLaunch(new Intent().putExtra("push_sign", true)));
    }

    @Test
    public void webLinksToOtherHostsOpenNothing() {
        MainActivity activity = main(new Intent());
        activity.onNewIntent(new Intent().putExtra("open_url", "http://other.example/x"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.onNewIntent(new Intent(Intent.ACTION_VIEW,
                Uri.parse("pandareader://app/weburl?location=" + Uri.encode("https://other.example/p"))));
        assertNull(shadowOf(activity).getNextStartedActivity());
        idle(10);
        assertEquals(activity.getString(R.string.qm), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceWithinTwoSecondsExits() {
        MainActivity activity = main(new Intent());
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        idle(10);
        assertEquals(activity.getString(R.string.ip), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertTrue(activity.isFinishing());
        assertFalse(activity.getSharedPreferences("APPINFO", Context.MODE_PRIVATE).getBoolean("hasOpened", true));
    }

    /** Job 8 from the start's handler: a first run (new device code) hands over to the shelf guide. */
    @Test
    public void firstRunStartsTheShelfGuideForItsResult() throws Exception {
        // a new process: the guide state is read afresh (an earlier test of this run saved a code)
        java.lang.reflect.Field instance =
                com.baidu.shucheng91.common.guide.GuidePreferences.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        MainActivity activity = main(new Intent());
        activity.resumeHandler.handleMessage(android.os.Message.obtain());
        org.robolectric.shadows.ShadowActivity.IntentForResult guide = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1220, guide.requestCode);
        assertEquals(com.baidu.shucheng91.common.guide.ShelfNoGuideActivity.class.getName(),
                guide.intent.getComponent().getClassName());
        assertTrue(Robolectric.buildActivity(com.baidu.shucheng91.common.guide.ShelfNoGuideActivity.class, guide.intent)
                .setup().get().isFinishing());
    }
}
