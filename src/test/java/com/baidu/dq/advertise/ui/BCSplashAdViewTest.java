/*
 * Robolectric tests of the splash and banner ads against a shared local server. They build ad
 * views or call the reporter, wait for the background requests to land, and then check what is
 * kept on disk, what listeners were told and which paths the server saw. Before each test a Wi-Fi
 * network is made active. waitFor runs the main looper while it polls, so callbacks posted there
 * get delivered.
 */
package com.baidu.dq.advertise.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.baidu.dq.advertise.download.AdParamBuilder;
import com.baidu.dq.advertise.download.AdParser;
import com.baidu.dq.advertise.download.AdReporter;
import com.baidu.dq.advertise.download.AdResultListener;
import com.baidu.dq.advertise.info.AdInfo;
import com.baidu.dq.advertise.info.AppInfo;
import com.baidu.dq.advertise.info.DeviceInfo;
import com.baidu.dq.advertise.info.SplashStorage;
import com.baidu.dq.advertise.listener.AdEventListener;
import com.baidu.dq.advertise.listener.DefaultAdActionHandler;
import com.baidu.dq.advertise.model.AdResponse;
import com.baidu.dq.advertise.splash.SplashReporter;
import com.baidu.dq.advertise.types.AdSlot;
import com.baidu.dq.advertise.types.OpenMode;

import devserver.DevServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** The dq SDK's splash ad: requested from the ad host, kept, shown on the next start; reports. */
@RunWith(RobolectricTestRunner.class)
public class BCSplashAdViewTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    private static DevServer server;

    @BeforeClass
    public static void startServer() {
        // One server serves the whole class: host() starts the expected ad URLs and requests()
        // lists the paths it has received, so a test that counts requests takes a baseline first.
        server = DevServer.shared();
    }

    /** A connected Wi-Fi network, as a device has (the default one here has no type name). */
    @Before
    public void connectWifi() {
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Makes this network the one the app's ConnectivityManager reports as active.
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * Polls done for up to 10 seconds and throws AssertionError on timeout; each pass idles the
     * main looper so posts from background threads run, then sleeps 20 ms to let those threads
     * work.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void splashIsFetchedKeptAndShownOnTheNextStart() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        BCSplashAdView first = new BCSplashAdView(context, "1", AdSlot.SPLASH, 800, 480, OpenMode.SDKBROWSER);
        // Nothing is kept yet, so the first view has no ad to show.
        assertFalse(first.isAdAvailable());
        // The image file appearing marks the end of fetching, after which the ad JSON read below
        // is kept.
        waitFor(() -> SplashReporter.imageFile(context).isFile());

        AdInfo kept = AdParser.parseAd(new SplashStorage(context).getSplash());
        assertEquals(server.host() + "/static/covers/ad_splash.png", kept.imageUrl);
        assertTrue(kept.title.startsWith(server.host() + "/book/commentlist?bookid=1001"));
        assertTrue(server.requests().stream().anyMatch(p -> p.startsWith("/rs/adpmobile/launch")));

        // A second view built the same way now finds the kept splash and holds one child view.
        BCSplashAdView second = new BCSplashAdView(context, "1", AdSlot.SPLASH, 800, 480, OpenMode.SDKBROWSER);
        assertTrue(second.isAdAvailable());
        assertEquals(1, second.getChildCount());
    }

    @Test
    public void theAdRequestCarriesTheViewsWidthAndHeight() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        BCSplashAdView view = new BCSplashAdView(context, "1", AdSlot.SPLASH, 800, 480, OpenMode.SDKBROWSER);
        org.json.JSONObject request = new org.json.JSONObject(AdParamBuilder.buildAdParams(context, view.adData,
                new DeviceInfo(context), new AppInfo(context)));
        // The view was built with 800 and then 480, and the request carries 480 as width and 800
        // as height.
        assertEquals(480, request.getInt("width"));
        assertEquals(800, request.getInt("height"));
    }

    @Test
    public void aLoadedSplashImageIsReportedShownNotClicked() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final java.util.List<String> events = new java.util.ArrayList<>();
        BCSplashAdView view = new BCSplashAdView(context, "1", AdSlot.SPLASH, 800, 480, OpenMode.SDKBROWSER);
        // A dynamic proxy records the name of each AdEventListener method called, in call order,
        // without writing out every method.
        view.setBCAdCallBack((AdEventListener) java.lang.reflect.Proxy.newProxyInstance(
                AdEventListener.class.getClassLoader(), new Class<?>[] {AdEventListener.class},
                (proxy, method, args) -> {
                    events.add(method.getName());
                    return null;
                }));
        // the response arrives (onShow), then its image (shown)
        waitFor(() -> events.size() >= 2);
        assertEquals("onShow", events.get(0));
        // events.toString() is the failure message, so a failing run shows every call made.
        assertFalse(events.toString(), events.contains("onClick"));
    }

    /** The app's splash: none kept at its first show asks for one, and the next show shows it. */
    @Test
    public void aSplashMissingAtTheFirstShowIsShownAtTheNext() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        // The shadowed ActivityManager reports one running task whose top activity is named Front.
        android.app.ActivityManager.RunningTaskInfo task = new android.app.ActivityManager.RunningTaskInfo();
        task.topActivity = new android.content.ComponentName(context, "Front");
        shadowOf((android.app.ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setTasks(java.util.Collections.singletonList(task));
        com.baidu.shucheng.ad.SplashAdManager splash = new com.baidu.shucheng.ad.SplashAdManager(context);
        splash.show();
        // shown is a private field, so it is read by reflection.
        assertFalse(ReflectionHelpers.<Boolean>getField(splash, "shown"));
        // Waits for both the kept JSON and its image file before showing again.
        waitFor(() -> !new SplashStorage(context).getSplash().isEmpty() && SplashReporter.imageFile(context).isFile());
        splash.show();
        assertTrue(ReflectionHelpers.<Boolean>getField(splash, "shown"));
    }

    @Test
    public void aPlaceWithoutAdsReportsTheServersCodeAndKeepsNothing() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final AdResponse[] loaded = new AdResponse[1];
        // A place id for which the server has no ad.
        BCSplashAdView view = new BCSplashAdView(context, "no-such-place", AdSlot.SPLASH, 800, 480,
                OpenMode.SDKBROWSER);
        view.setBCAdCallBack(new AdEventListener() {
            public void onLoaded(AdResponse ad) {
                loaded[0] = ad;
            }

            public void onFailed(String s) {
            }

            public void onShow() {
            }

            public void onClick() {
            }

            public void onClickFailed(String s) {
            }

            public void onClose() {
            }

            public void onCloseFailed(String s) {
            }

            public void onDismiss() {
            }

            public void onDismissFailed(String s) {
            }
        });
        waitFor(() -> loaded[0] != null);
        assertNotNull(loaded[0]);
        // The loaded response carries the server's code 10003, and the storage stays empty.
        assertEquals(10003, loaded[0].getCode());
        assertEquals("", new SplashStorage(context).getSplash());
        // With nothing kept, a fresh view for the same place has no ad either.
        assertFalse(new BCSplashAdView(context, "no-such-place", AdSlot.SPLASH, 800, 480, OpenMode.SDKBROWSER)
                .isAdAvailable());
    }

    /** A failed request whose answer is plain text, not the ad host's JSON, still fails the banner. */
    @Test
    public void aPlainTextFailureStillFailsTheBanner() {
        final boolean[] failed = new boolean[1];
        // An anonymous subclass records onBannerFailed in a one-element array, which the inner
        // class can write to.
        BaseAdView banner = new BaseAdView(RuntimeEnvironment.getApplication(), "2", AdSlot.BANNER, 480, 80) {
            @Override
            public void onBannerFailed() {
                failed[0] = true;
            }
        };
        // The callback gets a plain-text error directly, with no request made.
        new AdResponseCallback(banner).onFailure("connect timed out");
        assertTrue(failed[0]);
    }

    @Test
    public void shownAndClickedAdsAreReportedToTheAdHost() throws Exception {
        final Context context = RuntimeEnvironment.getApplication();
        final String[] reply = new String[1];
        // Asks the ad host for place 2 and keeps the reply or the error text, whichever arrives.
        AdReporter.requestAd(context, "{\"placeId\":\"2\"}", new AdResultListener() {
            public void onSuccess(String result) {
                reply[0] = result;
            }

            public void onFailure(String error) {
                reply[0] = error;
            }
        });
        waitFor(() -> reply[0] != null);
        AdInfo ad = AdParser.parseAd(reply[0]);
        assertEquals(server.host() + "/static/covers/ad_banner.png", ad.imageUrl);
        ad.placeId = "2";

        // Counting from here keeps earlier requests out of the check.
        final int before = server.requests().size();
        new DefaultAdActionHandler().reportShow(context, ad);
        AdReporter.reportClick(context, "2");
        // Waits for at least three new requests, and each of the three paths below must be among
        // them.
        waitFor(() -> server.requests().size() >= before + 3);
        java.util.List<String> sent = server.requests().subList(before, server.requests().size());
        assertTrue(sent.stream().anyMatch(p -> p.startsWith("/rs/adpmobile/successdisplaystatistics")));
        assertTrue(sent.stream().anyMatch(p -> p.startsWith("/statistics/tj.gif?ev=show")));
        assertTrue(sent.stream().anyMatch(p -> p.equals("/statistics/tj.gif")));
    }
}
