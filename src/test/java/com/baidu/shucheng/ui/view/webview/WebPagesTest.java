/*
 * Robolectric tests for the web page screen and its JavaScript bridge, run with a paused main
 * looper. Before each test, a plain activity calls CommWebViewActivity.start on the server's
 * /recommend page; the test then builds the screen from the intent that call produced. It keeps
 * the screen's BaseWebView and the object registered under the name WXPandaReader. Tests pass JSON
 * strings to the bridge's getJsCall and idle the main looper so any posted work runs. They then
 * check the shadow web view's last loaded URL, the started intents, the dialogs, the toasts and
 * the alarms.
 */
package com.baidu.shucheng.ui.view.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import devserver.DevServer;

/**
 * Job 3: CommWebViewActivity loads a store page of the stand-in server, and the page's JS object
 * WXPandaReader (BaseWebView's JsBridgeHost) dispatches link_to, view_to and native_call.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class WebPagesTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    private CommWebViewActivity activity;
    private BaseWebView webView;
    private JsBridgeHost bridge;
    private String page;

    @BeforeClass
    public static void server() {
        DevServer.shared();
    }

    @Before
    public void open() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // The server's base address comes from the pandareader.host system property.
        page = System.getProperty("pandareader.host") + "/recommend";
        // Starting through start, and then building from the captured intent, tests the extras
        // that start puts on the intent as well as the screen.
        CommWebViewActivity.start(from, page);
        Intent started = shadowOf(from).getNextStartedActivity();
        activity = Robolectric.buildActivity(CommWebViewActivity.class, started).setup().get();
        webView = (BaseWebView) activity.findViewById(R.id.k_);
        // Returns the object the web view registered under WXPandaReader; it is the same object
        // page scripts would call.
        bridge = (JsBridgeHost) shadowOf(webView).getJavascriptInterface("WXPandaReader");
    }

    private void js(String json) {
        bridge.getJsCall(json);
        // With the looper paused, work that the bridge posts to the main thread only runs on this
        // idle. Every assertion after a call relies on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsThePageAndFollowsLinkTo() {
        assertEquals(page, shadowOf(webView).getLastLoadedUrl());
        // link_to loads its href in the same web view, replacing the last loaded URL.
        js("{\"apiName\":\"link_to\",\"params\":{\"href\":\"" + page + "?p=2\"}}");
        assertEquals(page + "?p=2", shadowOf(webView).getLastLoadedUrl());
        // a call that is no JSON is dropped
        js("not json");
        assertEquals(page + "?p=2", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void viewToOpensScreensAndDropsARepeatWithin800ms() {
        // An empty data object is enough for the book_store screen.
        String store = "{\"apiName\":\"view_to\",\"params\":{\"screen\":\"book_store\",\"data\":{}}}";
        js(store);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("open_book_store", false));
        // No clock time passes between the two calls, since idle runs only tasks that are already
        // due. The repeat therefore falls inside the 800 ms window and starts nothing.
        js(store);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The rBtnType value is passed on as the button_type extra. The url extra is the page with
        // a query string appended, so only its start is compared.
        js("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"common_webview\",\"data\":{\"url\":\"" + page + "\",\"rBtnType\":\"close\"}}}");
        next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("close", next.getStringExtra("button_type"));
        assertTrue(next.getStringExtra("url").startsWith(page + "?"));
    }

    /** Job 3: view_to common_pop_webview opens the screen's CommWebViewDialog on the page; its close button shuts it. */
    @Test
    public void popWebviewShowsThePageInTheWebDialog() {
        // Opens the page in a dialog over this screen; showScreen is given as 60.
        js("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"common_pop_webview\",\"data\":{\"url\":\"" + page + "\",\"showScreen\":60}}}");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof com.baidu.shucheng.ui.common.CommWebViewDialog && dialog.isShowing());
        BaseWebView dialogWeb = (BaseWebView) dialog.findViewById(R.id.k_);
        assertTrue(shadowOf(dialogWeb).getLastLoadedUrl().startsWith(page + "?"));
        // Button dh closes the dialog, and the check right after expects it is no longer showing.
        dialog.findViewById(R.id.dh).performClick();
        assertFalse(dialog.isShowing());
        // the next page opened in it on the same screen: shown in a web view that still loads pages
        js("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"common_pop_webview\",\"data\":{\"url\":\"" + page + "?p=2\",\"showScreen\":60}}}");
        android.app.Dialog again = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        BaseWebView againWeb = (BaseWebView) again.findViewById(R.id.k_);
        // The dialog opened after the close must use a web view that has not been destroyed, or it
        // could not load the second page.
        assertFalse(shadowOf(againWeb).wasDestroyCalled());
        assertTrue(shadowOf(againWeb).getLastLoadedUrl().startsWith(page + "?p=2"));
    }

    /** The web dialog shows its loading indicator while its page loads, and hides it once the page is in. */
    @Test
    public void webDialogShowsItsLoadingIndicatorWhileThePageLoads() {
        js("{\"apiName\":\"view_to\",\"params\":{\"screen\":\"common_pop_webview\",\"data\":{\"url\":\"" + page + "\",\"showScreen\":60}}}");
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        BaseWebView dialogWeb = (BaseWebView) dialog.findViewById(R.id.k_);
        // The loading indicator has no id of its own. It is found as the child group of k9 whose
        // first child is a ProgressBar. If none matches, loading stays null and the next assertion
        // fails.
        android.view.ViewGroup group = (android.view.ViewGroup) dialog.findViewById(R.id.k9);
        android.view.View loading = null;
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof android.view.ViewGroup && ((android.view.ViewGroup) child).getChildCount() > 0
                    && ((android.view.ViewGroup) child).getChildAt(0) instanceof android.widget.ProgressBar) {
                loading = child;
            }
        }
        // Drives the chrome client by hand. At 30 percent the indicator shows.
        shadowOf(dialogWeb).getWebChromeClient().onProgressChanged(dialogWeb, 30);
        assertEquals(android.view.View.VISIBLE, loading.getVisibility());
        shadowOf(dialogWeb).getWebChromeClient().onProgressChanged(dialogWeb, 100);
        // At 100 percent the indicator is hidden only after a delay, so the clock is moved on 400
        // ms.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        assertEquals(android.view.View.GONE, loading.getVisibility());
    }

    /** Job 4: the base screens under CommWebViewActivity: waiting window, swipe to close. */
    @Test
    public void baseScreensShowTheWaitingWindowAndSlideToClose() {
        // the app's task is in front, as on a device while the screen shows
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        // The shadow's task list has a single task whose top activity is this screen.
        task.topActivity = activity.getComponentName();
        shadowOf((android.app.ActivityManager) activity.getSystemService(android.content.Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        // The waiting window is shown with argument 0, and isWaiting reports it until hideWaiting.
        activity.showWaiting(0);
        assertTrue(activity.isWaiting());
        activity.hideWaiting();
        assertFalse(activity.isWaiting());

        android.view.ViewGroup decor = (android.view.ViewGroup) activity.getWindow().getDecorView();
        // The screen wraps its window content in a SlidingFrameLayout placed as the last child of
        // the decor view.
        assertTrue(decor.getChildAt(decor.getChildCount() - 1)
                instanceof com.baidu.shucheng91.view.slideexpandable.SlidingFrameLayout);
        activity.onSlide(0.4f);
        // Sliding 40 percent of the way leaves the decor background with alpha 51.
        assertEquals(51, android.graphics.Color.alpha(((android.graphics.drawable.ColorDrawable) decor.getBackground()).getColor()));
        // Opening the slide fully finishes the screen.
        activity.onOpened();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nativeCallsToastBrowseListShelfAndSetTheSignReminder() throws Exception {
        js("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"show_toast\",\"data\":{\"msg\":\"hello\"}}}");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());

        // The URL is percent-encoded in the call and decoded before the VIEW intent is built.
        js("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"open_sys_browser\",\"data\":{\"url\":\"http%3A%2F%2Fexample.org%2Fa\"}}}");
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://example.org/a", view.getData().toString());

        // Creates the book folder with one empty file, so the shelf has something to report.
        File root = new File(StoragePaths.getBookRootDir());
        root.mkdirs();
        new FileOutputStream(new File(root, "a.txt")).close();
        // The answer comes back as a javascript URL that calls $.WX.nativeCallback with the
        // request's handleId of 7. The test therefore reads it from the last loaded URL and uses
        // it as the assertion message.
        js("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"get_shelf_books\",\"handleId\":\"7\",\"data\":{}}}");
        String callback = shadowOf(webView).getLastLoadedUrl();
        assertTrue(callback, callback.startsWith("javascript:$.WX.nativeCallback({\"handleId\":\"7\""));

        // Turning the sign reminder on stores state 1 and schedules an alarm.
        js("{\"apiName\":\"native_call\",\"params\":{\"appFunc\":\"sign_notify\",\"data\":{\"notify\":true}}}");
        assertEquals(1, SettingPrefs.getSignAlarmState());
        assertNotNull(shadowOf((android.app.AlarmManager) activity.getSystemService(android.content.Context.ALARM_SERVICE)).getNextScheduledAlarm());
    }
}
