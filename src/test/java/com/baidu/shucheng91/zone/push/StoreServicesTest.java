/*
 * Robolectric tests, run with a paused main looper, that drive the app's chapter-update push, app
 * update download, sign-in page, ad loader, avatar upload and update-file helpers against one
 * DevServer started once for the class. Before each test the signed-in user is cleared, external
 * storage is reported mounted and Wi-Fi is reported connected. Work on background threads is
 * awaited with waitFor, which runs the main looper between polls until a condition holds or ten
 * seconds pass. settle waits until the app's data and image pools have stayed idle, so that
 * requests one test starts end before the next test begins. Results are read from views, shadowed
 * notifications, started intents, toasts and the server's request log, which keeps growing across
 * tests.
 */
package com.baidu.shucheng91.zone.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.netprotocol.NdlFile;
import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.OpenFileActivity;
import com.baidu.shucheng91.bookread.ndlcache.NdlBookCache;
import com.baidu.shucheng91.bookshelf.BookshelfManager;
import com.baidu.shucheng91.favorite.ReadingRecordDatabase;
import com.baidu.shucheng91.zone.ChapterUpdateCallback;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.baidu.shucheng.ad.AdLoader;
import com.baidu.shucheng.ad.AdPosition;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.common.task.TaskManager;
import com.baidu.shucheng.updatemgr.UpdateManager;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.zone.account.AvatarListener;
import com.baidu.shucheng91.zone.account.AvatarPickFragment;
import com.baidu.shucheng91.zone.personal.SignActivity;
import com.nd.android.pandareader.R;
import com.nd.android.pandareaderlib.util.storage.StorageStateReceiver;

import devserver.DevServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

/** Chapter push, the app update and the sign-in screen against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreServicesTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void startServer() {
        // Called only so the shared server starts before any test; tests later reach the same
        // instance through DevServer.shared() to read its request log.
        DevServer.shared();
    }

    @Before
    public void connectWifi() {
        // Clears any user an earlier test signed in, so each test starts signed out; the
        // signed-out avatar test depends on this.
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        // Marks the card as mounted and delivers the mount broadcast straight to
        // StorageStateReceiver, so the app's storage state reads as mounted; the update APK is
        // saved under a folder on the card.
        ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        new StorageStateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_MOUNTED));
        // A connected Wi-Fi network, set as the active one below, so the app's network checks let
        // requests go out.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The type name is set by reflection because the factory call takes no argument for it.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(wifi);
    }

    /**
     * Polls done until it returns true, with a 10000 ms deadline. The check runs first, so a
     * condition that already holds returns at once without running the looper. After each false
     * check the main looper is idled, which runs callbacks that background work posted to it, and
     * then the loop sleeps 20 ms. An exception from done.call() is passed on unchanged.
     */
    private static void waitFor(Callable<Boolean> done) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            // The deadline is only checked after a false poll, so a single slow call can run past
            // the 10 s.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Collects the text of every TextView in the tree, depth first and one line each, so tests can
     * match a phrase anywhere on a page or dialog with contains.
     */
    private static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) {
            b.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(text(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /** The texts in v that are their own view's id name, a layout's placeholder left showing. */
    private static String idNamesShown(View v) {
        StringBuilder b = new StringBuilder();
        // Views without an id are skipped before the entry name lookup, which needs a real
        // resource id. A match is appended followed by a space, so an empty result means no
        // placeholder text is showing.
        if (v instanceof TextView && v.getId() != View.NO_ID
                && v.getResources().getResourceEntryName(v.getId()).contentEquals(((TextView) v).getText())) {
            b.append(((TextView) v).getText()).append(' ');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                b.append(idNamesShown(((ViewGroup) v).getChildAt(i)));
            }
        }
        return b.toString();
    }

    /**
     * A store book on the shelf and in the reading history, recorded by its catalogue when it had 40
     * chapters: the shelf's update check finds the stand-in's 45, the push alarm posts a notification
     * with the history's link, and its tap (OpenFileActivity) opens the book's catalogue.
     */
    @Test
    public void newChaptersFoundByTheShelfsCheckAreNotifiedAndOpenTheCatalogue() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The host comes from the pandareader.host system property, which is the DevServer's
        // address; the readonline link built from it is the one the notification tap has to carry
        // back.
        String book = System.getProperty("pandareader.host") + "/v3/book/get_chapter_list?bookid=1001&bookname=The%20River%20Clock";
        String url = "ndaction:readonline(" + book + ")";
        // Sign in first, as the update check and the catalogue request run for a signed-in reader
        // here.
        signInAs("reader", "secret123");
        // Caches the book locally; the returned file's path is what the shelf record and the
        // history entry point to.
        NdlFile ndl = NdlBookCache.loadBook("The River Clock", "1001", 0, book, null, null);
        BookshelfManager.insertRecord(ndl.getAbsolutePath(), true);
        HistoryData read = new HistoryData();
        read.setPath(ndl.getAbsolutePath());
        read.setBookId("1001");
        // The history entry ties book 1001 to this link, which the push later puts into its
        // notification.
        read.setUrl(url);
        read.setMarkPlace("");
        read.setChapterIndex(44);
        read.setReadTime(System.currentTimeMillis());
        ReadingRecordDatabase history = new ReadingRecordDatabase();
        history.saveHistory(read);
        history.closeDatabase();
        // the record the catalogue writes when the book had 40 chapters (ChapterCatalogLoader.reportCatalogLoad): no link
        new ChapterUpdateManager().saveChapterUpdate("The River Clock", "1001", "", true, 40, 0, 1000L, "", false);
        // A one-element array, so the anonymous callback can set a flag that the waitFor lambda
        // reads.
        final boolean[] checked = new boolean[1];
        new ChapterUpdateManager().checkUpdates(new ChapterUpdateCallback() {
            @Override
            public void onSuccess() {
                checked[0] = true;
            }

            // A failed check leaves the flag false, so the test then fails at the 10 s timeout
            // rather than here.
            @Override
            public void onFailure() {
            }
        });
        waitFor(() -> checked[0]);
        // The success callback alone does not prove a server call, so the request log is checked
        // for the update-check path.
        assertTrue(DevServer.shared().requests().toString().contains("/v1/91book/updatecheck"));

        // The push action is delivered to the receiver directly, in place of the alarm that would
        // send it.
        new ChapterPushBroadcastReceiver().onReceive(context, new Intent("com.baidu.shucheng91.zone.push.ChapterPush"));
        final NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up under the book id plus 5369, here 1001 + 5369 = 6370; the
        // next test uses 1003 + 5369 the same way.
        waitFor(() -> shadowOf(nm).getNotification(1001 + 5369) != null);
        // The tap's intent is read from the PendingIntent's saved intent, and its key_primeval_url
        // extra has to equal the history's link.
        Intent tap = shadowOf(shadowOf(nm).getNotification(1001 + 5369).contentIntent).getSavedIntent();
        assertEquals(url, tap.getStringExtra("key_primeval_url"));
        // Running OpenFileActivity's setup makes it start the next activity, which
        // getNextStartedActivity then removes from the queue of started intents.
        Robolectric.buildActivity(OpenFileActivity.class, tap).setup();
        Intent catalogue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ROChapterActivity a = Robolectric.buildActivity(ROChapterActivity.class, catalogue).setup().get();
        final ListView list = a.findViewById(R.id.e0);
        // The catalogue list fills only after its chapter request returns, so the test waits for
        // at least one row.
        waitFor(() -> list.getCount() > 0);
        settle(); // the account refresh the sign-in started ends here, not in the next test
        // Signs out here as well, in addition to the @Before reset.
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
    }

    /** A notification that names the chapter to open (read up to it, bought) opens the catalogue there. */
    @Test
    public void aChapterNotificationsTapOpensTheCatalogueAtItsChapter() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        String url = "ndaction:readonline(" + System.getProperty("pandareader.host")
                + "/v3/book/get_chapter_list?bookid=1003&bookname=Tea%20for%20the%20Winter%20Garden)";
        // The push data is built directly, so no update check or history entry is needed here.
        BookUpdateInfo push = new BookUpdateInfo("Tea for the Winter Garden", "1003", "Tea for the Winter Garden",
                5, 1000L, url, true, 45, 20, "");
        push.openChapterIndex = 24;
        // The notification is read right after this call with no wait, so showChapterNotification
        // has posted it by the time it returns.
        new ChapterPushBroadcastReceiver().showChapterNotification(context, push);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent tap = shadowOf(shadowOf(nm).getNotification(1003 + 5369).contentIntent).getSavedIntent();
        Robolectric.buildActivity(OpenFileActivity.class, tap).setup();
        Intent catalogue = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ROChapterActivity a = Robolectric.buildActivity(ROChapterActivity.class, catalogue).setup().get();
        // 24 has to pass from openChapterIndex through the notification's intent and the intent
        // OpenFileActivity starts, into the catalogue's initialChapterIndex field.
        assertEquals(24, (int) ReflectionHelpers.getField(a, "initialChapterIndex"));
    }

    @Test
    public void anUpdateFromTheServerIsOfferedInItsDialog() throws Exception {
        // A bare FragmentActivity is enough to host the update dialog.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        UpdateManager.requestUpdate(a, null); // as the web page's check_update asks (WebViewJsBridge)
        // Waits until a dialog is showing with the expected update text, which arrives from the
        // server's update reply.
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && text(d.getWindow().getDecorView()).contains("书城页面更快了");
        });
        // Clicks the dialog's button, which starts the download.
        ShadowDialog.getLatestDialog().findViewById(R.id.ot).performClick();
        // the APK is saved under the app's folder on the card and handed to the installer
        waitFor(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            // Waits for an activity start with the APK MIME type, without taking it off the queue.
            return next != null && "application/vnd.android.package-archive".equals(next.getType());
        });
        String apk = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getPath();
        // The downloaded file has to exist and lie under the update download folder; the path is
        // included as the failure message.
        assertTrue(apk, apk.startsWith(UpdateFiles.getDownloadDir()) && new java.io.File(apk).isFile());
    }

    @Test
    public void signInOffersTodaysCoinsToALoggedOutReader() throws Exception {
        ReflectionHelpers.setField(com.baidu.shucheng.ui.account.AccountManager.getInstance(), "userInfo", null); // no account left from earlier sign-ins
        // Waits for the offer text on the page itself or in the latest dialog, since either one
        // may be showing it.
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        final View root = a.getWindow().getDecorView();
        // the app's own default sign data (SignActivity.DEFAULT_SIGN_RESPONSE) offers 30
        waitFor(() -> text(root).contains("登录签到，今日可领30") || ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("登录签到，今日可领30"));
        // Only the latest dialog is checked for layout placeholders; an empty string means none is
        // visible.
        assertEquals("", idNamesShown(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void aSignedInReaderWhoNeverSignedIsOfferedTheFirstDaysCoins() throws Exception {
        // signed in through the app's own login request and session, as the password page does
        BdwxResponse login = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getLoginUrl("reader", "secret123", ""), BdwxResponse.class);
        UserSession.login(UserLoginBean.getIns(login.getResult()));
        SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
        final View root = a.getWindow().getDecorView();
        waitFor(() -> text(root).contains("首签即得") || ShadowDialog.getLatestDialog() != null
                && text(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("首签即得"));
        // Besides the first-sign text, the button R.id.ob in the dialog has to show the
        // R.string.fh text.
        assertEquals(a.getString(R.string.fh), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.ob)).getText().toString());
        assertEquals("", idNamesShown(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
    }

    @Test
    public void aSignedInReaderSignsForTodayAndIsShownTheDaysCoins() throws Exception {
        // reader2 signs nowhere else in the run, so on the stand-in this is a first day: 5 coins
        try {
            BdwxResponse login = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                    UrlBuilder.getLoginUrl("reader2", "secret456", ""), BdwxResponse.class);
            UserSession.login(UserLoginBean.getIns(login.getResult()));
            SignActivity a = Robolectric.buildActivity(SignActivity.class).setup().get();
            // The first dialog is kept, so the result can be recognised later as a different
            // dialog.
            final Dialog signDialog = ShadowDialog.getLatestDialog();
            final View button = signDialog.findViewById(R.id.ob);
            // Tapping waits until the button has a tag under R.id.y.
            waitFor(() -> button.getTag(R.id.y) != null);
            // The info request count before the tap, so the wait below only looks for requests the
            // sign starts.
            final int infos = count("/v1/91user/info");
            // the sign button drops taps within a second of the last one, whose time earlier tests left behind
            ReflectionHelpers.setStaticField(com.baidu.shucheng91.util.CommonUtils.class, "lastClickTime", 0L);
            button.performClick();
            // The result dialog is recognised as a new dialog whose R.id.o5 text is not empty.
            waitFor(() -> ShadowDialog.getLatestDialog() != signDialog
                    && ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.o5)).length() > 0);
            // For reader2's first day the result text is R.string.jy formatted with "5".
            assertEquals(a.getString(R.string.jy, "5"),
                    ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.o5)).getText().toString());
            assertEquals("", idNamesShown(ShadowDialog.getLatestDialog().getWindow().getDecorView()));
            waitFor(() -> count("/v1/91user/info") > infos); // the account refresh the sign starts
            // reopened the same day, the page shows the signed dialog (c1), not the offer again
            final com.baidu.shucheng.ui.account.AccountManager account = com.baidu.shucheng.ui.account.AccountManager.getInstance();
            // The account refresh has to mark the user as signed in before a reopened page can
            // show the signed state.
            waitFor(() -> account.getUserInfo() != null && account.getUserInfo().isSignIn());
            // A fresh SignActivity built after the sign has to create mSignedDialog.
            assertNotNull(ReflectionHelpers.getField(Robolectric.buildActivity(SignActivity.class).setup().get(), "mSignedDialog"));
        } finally {
            // Runs even when an assertion fails, so pending requests end and the user is cleared
            // before the next test.
            settle();
            ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        }
    }

    /** A sign the server turns down (the session ran out meanwhile) leaves the sign button working: a second tap asks again. */
    @Test
    public void aRefusedSignCanBeTriedAgain() throws Exception {
        try {
            BdwxResponse login = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                    UrlBuilder.getLoginUrl("reader", "secret123", ""), BdwxResponse.class);
            UserSession.login(UserLoginBean.getIns(login.getResult()));
            Robolectric.buildActivity(SignActivity.class).setup().get();
            final View button = ShadowDialog.getLatestDialog().findViewById(R.id.ob);
            waitFor(() -> button.getTag(R.id.y) != null);
            // Expires the session token on the server after the page has loaded, so the sign
            // request that follows is refused.
            devserver.AccountRoutes.of(DevServer.shared()).expire(UserSession.getCurrentUser().getToken());
            // Sign attempts show up in the log as client_token_login requests; the count before
            // the first tap is the baseline.
            final int signs = count("/v3/user/client_token_login");
            ReflectionHelpers.setStaticField(com.baidu.shucheng91.util.CommonUtils.class, "lastClickTime", 0L);
            button.performClick();
            waitFor(() -> count("/v3/user/client_token_login") > signs);
            // Lets the refused reply finish and post its toast before the toast text is read.
            settle();
            assertEquals(RuntimeEnvironment.getApplication().getString(R.string.wz),
                    org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            // Reset again, as the first tap just set the last click time and a second tap within a
            // second would be dropped.
            ReflectionHelpers.setStaticField(com.baidu.shucheng91.util.CommonUtils.class, "lastClickTime", 0L);
            button.performClick();
            // A second new request proves the button still sends after the refusal.
            waitFor(() -> count("/v3/user/client_token_login") > signs + 1);
        } finally {
            settle();
            ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        }
    }

    /**
     * Counts logged requests whose path starts with the prefix, so the same path with any query
     * string is counted too.
     */
    private static int count(String path) {
        int n = 0;
        for (String p : DevServer.shared().requests()) {
            n += p.startsWith(path) ? 1 : 0;
        }
        return n;
    }

    /** Waits until the app's data and image pools have been idle for 300 ms. */
    private static void settle() throws Exception {
        // Held in an array so the lambda can move it. It is reset to the current time whenever
        // either pool has an active thread or a queued task, and the wait ends once 300 ms pass
        // without that. Because waitFor runs the main looper between polls, work that main-thread
        // callbacks add to the pools also moves the mark. If the pools stay busy, waitFor's 10 s
        // limit fails the test.
        final long[] since = {System.currentTimeMillis()};
        waitFor(() -> {
            for (Object e : new Object[] {TaskManager.getInstance().getDataExecutor(), TaskManager.getInstance().getImageExecutor()}) {
                ThreadPoolExecutor pool = (ThreadPoolExecutor) e;
                if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
                    since[0] = System.currentTimeMillis();
                }
            }
            return System.currentTimeMillis() - since[0] >= 300;
        });
    }

    @Test
    public void theSplashAdIsFetchedKeptAndItsImageLoaded() throws Exception {
        // loadAd runs in the background; the test then waits on its two visible results in turn.
        AdLoader loader = new AdLoader(AdPosition.SPLASH);
        loader.loadAd();
        final android.content.SharedPreferences prefs = RuntimeEnvironment.getApplication()
                .getSharedPreferences("ad_shared_pref_name", Context.MODE_PRIVATE);
        // The fetched ad is kept in the ad_shared_pref_name preferences under the splash
        // position's bean key.
        waitFor(() -> prefs.contains(AdPosition.SPLASH.getBeanKey()));
        waitFor(() -> loader.getAdImage() != null);
        // Checked after both waits, so the banner3 request has already been logged.
        assertTrue(DevServer.shared().requests().toString().contains("/advert/banner3"));
    }

    /** The reader's ad loader (as a book's page builder makes it) asks the server for the reader position's ad. */
    @Test
    public void theReadersAdIsAskedForByItsLoader() throws Exception {
        // Asking for the item is what sends the request; the test only waits for a logged request
        // carrying the reader position's id.
        new AdLoader(AdPosition.READER, "1002").getAdItem();
        waitFor(() -> DevServer.shared().requests().toString().contains("position=" + AdPosition.READER.positionId));
    }

    /** A kept partner-type (advert_type 3) splash ad: each load past its reopen interval tells the listener. */
    @Test
    public void aPartnerSplashAdTellsItsListenerOnEveryLoad() throws Exception {
        AdLoader loader = new AdLoader(AdPosition.SPLASH);
        com.baidu.netprotocol.AdEntity partner = new com.baidu.netprotocol.AdEntity();
        // A kept partner-type ad with a reopen value of "0" is placed straight into the loader's
        // ad field, so loadAd works from it without a stored ad.
        partner.setAdvert_type("3");
        partner.setReopen("0");
        ReflectionHelpers.setField(loader, "ad", partner);
        // Counts onPositionChanged calls, which is how the loader tells this listener on each
        // load.
        final int[] told = new int[1];
        ReflectionHelpers.setField(loader, "listener", new com.baidu.shucheng.ad.AdListener() {
            @Override
            protected void onAdLoaded(boolean isLocalAd, com.baidu.shucheng.ad.SaleItemClickListener item) {
            }

            @Override
            protected void onPositionChanged(AdPosition position) {
                told[0]++;
            }
        });
        loader.loadAd();
        // The second wait needs a count of 2, so one load notifying twice would still fail at the
        // first wait.
        waitFor(() -> told[0] == 1);
        loader.loadAd();
        waitFor(() -> told[0] == 2);
    }

    @Test
    public void aPickedAvatarIsUploadedForTheSignedInReader() throws Exception {
        // A signed-in reader, so the upload is accepted.
        BdwxResponse login = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getLoginUrl("reader", "secret123", ""), BdwxResponse.class);
        UserSession.login(UserLoginBean.getIns(login.getResult()));
        String result = uploadAvatar();
        // Code 0 and a reply that holds an avatar URL on the local DevServer host.
        assertTrue(result, result.startsWith("0 {\"res\":\"http://127.0.0.1:") && result.contains("/avatar/"));
    }

    @Test
    public void anAvatarRefusedToASignedOutReaderIsReportedAsFailed() throws Exception {
        // The @Before reset leaves no user, so the upload gets code -1 and a null URL, which the
        // string concatenation turns into "-1 null".
        assertEquals("-1 null", uploadAvatar());
    }

    /** Picks a photo in AvatarPickFragment and waits for its upload's result: "code reply". */
    private static String uploadAvatar() throws Exception {
        // A bare FragmentActivity is enough to host the picker dialog fragment.
        FragmentActivity a = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AvatarPickFragment pick = new AvatarPickFragment();
        final String[] result = new String[1];
        pick.setListener(new AvatarListener() {
            @Override
            public void onUploadResult(int errcode, String url) {
                result[0] = errcode + " " + url;
            }

            @Override
            public void onImageSelected(android.graphics.Bitmap bmp) {
            }
        });
        pick.show(a.getSupportFragmentManager(), AvatarPickFragment.getTagName());
        // Running the looper finishes the fragment transaction, so the fragment is attached before
        // its result arrives.
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Bitmap photo = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        // An 8x8 bitmap in the data extra is given to the fragment as the result of its request
        // 13, and that starts the upload.
        pick.onActivityResult(13, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        waitFor(() -> result[0] != null);
        return result[0];
    }

    /** A checked patch written through its adapter reads back with its check time, flag, mode and store name. */
    @Test
    public void aPatchWrittenThroughItsAdapterReadsBackWhole() throws Exception {
        com.baidu.shucheng.updatemgr.bean.Patch patch = new com.baidu.shucheng.updatemgr.bean.Patch();
        patch.setMd5("0c12b64ac72be9d1a35265ec607c3ffd");
        patch.setCheckTime(1700000000000L);
        patch.setUpdateFlag(2);
        patch.setUpdateMode(102);
        patch.setStore_name("store");
        // Serialises the patch with PatchAdatper registered for Patch and its subclasses, so the
        // JSON is in the adapter's form.
        String json = new com.google.gson.GsonBuilder().registerTypeHierarchyAdapter(com.baidu.shucheng.updatemgr.bean.Patch.class,
                new com.baidu.shucheng.updatemgr.bean.PatchAdatper()).create().toJson(patch);
        // The round trip is compared by toString, so only the fields Patch.toString prints are
        // checked.
        assertEquals(patch.toString(), com.baidu.shucheng.updatemgr.download.GsonUtil.parsePatch(json).toString());
    }

    /** A downloaded update whose MD5 begins with a 0 passes its check and is kept under that sum. */
    @Test
    public void anUpdateWhoseChecksumStartsWithZeroIsKept() throws Exception {
        // A separate folder in the app's cache, so the check sees only the file written here.
        java.io.File dir = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "update-md5");
        dir.mkdirs();
        java.nio.file.Files.write(new java.io.File(dir, "new.apk").toPath(), "update-16".getBytes("UTF-8"));
        String md5 = "0c12b64ac72be9d1a35265ec607c3ffd"; // the MD5 of "update-16"
        // The folder is passed with a trailing slash and the file is named by the URL's last
        // segment, new.apk; moveVerifiedFile has to report the MD5 as matching.
        assertTrue(UpdateFiles.moveVerifiedFile(dir.getPath() + "/", "http://host/new.apk", md5));
        // Asked without the trailing slash, the folder has to hold a file that is valid for the
        // same sum.
        assertTrue(UpdateFiles.hasValidFile(dir.getPath(), md5));
    }
}
