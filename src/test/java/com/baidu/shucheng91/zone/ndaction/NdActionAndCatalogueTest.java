package com.baidu.shucheng91.zone.ndaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.frames;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.text;
import static org.robolectric.Shadows.shadowOf;
import static com.baidu.shucheng.ui.account.SignInTest.setBalance;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.netprotocol.BaseNdData;
import com.baidu.netprotocol.NdActionData;
import com.baidu.netprotocol.SaleBean;
import com.baidu.netprotocol.UserBalanceInfoBean;
import com.baidu.netprotocol.UserLoginBean;
import com.baidu.pandareader.engine.book.BookSource;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;
import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.shucheng91.bookread.text.textpanel.endpage.ChapterBuyPanel;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.PandaCoinDialogBuilder;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.baidu.shucheng91.zone.novelzone.ROChapterActivity;
import com.nd.android.pandareader.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.nd.android.pandareaderlib.util.storage.StorageStateReceiver;

import devserver.AccountRoutes;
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
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * ndaction requests and their handlers; the online catalogue's 20-chapter pages, opening a chapter
 * in the reader, and its batch download / buy dialog.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class NdActionAndCatalogueTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void startServer() {
        DevServer.shared();
    }

    @Before
    public void storageAndNoSession() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the app keeps the storage state it saw first (StorageStateReceiver): an earlier class may have left
        // it unmounted, and then a chapter's temp zip and its download land on different roots
        new StorageStateReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent(Intent.ACTION_MEDIA_MOUNTED));
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
    }

    /** Real time for the loaders' threads, and clock time for the screens' tap debouncing. */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
        }
    }

    private static void until(Callable<Boolean> done) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !done.call(); idle(50)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
        }
    }

    private static View withText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = withText(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The catalogue as the detail page's Catalogue button opens it (ReaderLauncher.startReadOnline). */
    private static ROChapterActivity catalogue() throws Exception {
        return catalogue("1001", "The River Clock");
    }

    private static ROChapterActivity catalogue(String id, String name) throws Exception {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ROChapterActivity.class)
                .putExtra("bookid", id).putExtra("bookname", name)
                .putExtra("is_read_online", true).putExtra("key_create_ndl", true)
                .putExtra("key_primeval_url", "ndaction:readonline(" + UrlBuilder.getBookNameUrl(id, name.replace(" ", "%20")) + ")");
        ROChapterActivity a = Robolectric.buildActivity(ROChapterActivity.class, i).setup().get();
        until(() -> ((ListView) a.findViewById(R.id.e0)).getCount() > 0);
        idle(1000);
        return a;
    }

    @Test
    public void aChapterTappedInTheCatalogueOpensInTheReader() throws Exception {
        ROChapterActivity a = catalogue();
        ListView list = a.findViewById(R.id.e0);
        assertEquals(20, list.getCount());
        // a priced chapter's name (theme colour o) is drawn opaque on the row's theme background (l)
        View priced = list.getAdapter().getView(6, null, list);
        assertEquals(0xFF, Color.alpha(((TextView) priced.findViewById(R.id.a5e)).getCurrentTextColor()));
        assertNotNull(priced.getBackground());
        String saved = "/download/The River Clock/Chapter 2.txt";
        for (int tries = 0; tries < 3 && StoragePaths.hasExistingFile(saved); tries++) {
            new File(StoragePaths.findExistingFilePath(saved)).delete();
        }
        // the reader fetches the free chapter from the store, shows its text and keeps it where the batch download does
        TextViewerActivity r = read(a, 1);
        Intent reader = r.getIntent();
        assertEquals(1, reader.getIntExtra("chapterIndex", -1));
        assertTrue(reader.getStringExtra("key_primeval_url").startsWith("ndaction:readonline("));
        assertTrue(StoragePaths.hasExistingFile(saved));
        // past the chapter's end the reader reads on into the next one
        TextDraw panel = ReflectionHelpers.getField(r, "readPanel");
        panel.postShowNext();
        until(() -> {
            frames(r, 1);
            return text(panel.getCurrentPage()).contains("Chapter 3");
        });
        prefetched();
    }

    /** The catalogue's second page numbers its chapters book-wide: its first row opens chapter 21 (for a reader who owns the book). */
    @Test
    public void aChapterOnTheCataloguesSecondPageOpensInTheReader() throws Exception {
        java.util.Map<String, Boolean> owned = ReflectionHelpers.getField(AccountRoutes.of(DevServer.shared()), "ownedBooks");
        try {
            owned.put("1002|1001", true);
            signInAs("reader2", "secret456");
            ROChapterActivity a = catalogue();
            a.jumpToPage(2, null);
            until(() -> withText(a.findViewById(R.id.e0), "Chapter 21") != null);
            assertEquals(20, read(a, 20).getIntent().getIntExtra("chapterIndex", -1));
        } finally {
            owned.remove("1002|1001");
        }
    }

    /** A catalogue reloaded after its background sync keeps its pages of twenty. */
    @Test
    public void aReloadedCatalogueKeepsItsPagesOfTwenty() throws Exception {
        ROChapterActivity a = catalogue();
        Object shown = ReflectionHelpers.getField(a, "chapterArray");
        android.support.v4.content.LocalBroadcastManager.getInstance(a).sendBroadcast(new Intent("com.nd.android.pandareader.catalogReload"));
        until(() -> ReflectionHelpers.getField(a, "chapterArray") != shown);
        idle(500);
        assertEquals(20, ((ListView) a.findViewById(R.id.e0)).getCount());
        assertEquals(3, (int) ReflectionHelpers.getField(a, "totalPages"));
    }

    /** A stored chapter is read in the charset the store sends it in (GBK): its Chinese shows as written. */
    @Test
    public void aChineseChapterReadsAsWritten() throws Exception {
        TextViewerActivity r = read(catalogue("1005", "River Songs"), 3);
        assertTrue(text(((TextDraw) ReflectionHelpers.getField(r, "readPanel")).getCurrentPage()).contains("江河归海"));
    }

    /** Waits for the reader's fetch of the chapters ahead (ChapterPageManager's delayed thread) to end. */
    private static void prefetched() throws InterruptedException {
        Thread ahead = ReflectionHelpers.getStaticField(ChapterPageManager.class, "loadThread");
        if (ahead != null) {
            ahead.join(15000);
        }
    }

    /** Taps the shown catalogue page's row of chapter index (book-wide) and starts the reader it asks for, until that shows the chapter. */
    private static TextViewerActivity read(ROChapterActivity a, int index) throws Exception {
        TextViewerActivity r = tap(a, index);
        until(() -> {
            TextDraw panel = ReflectionHelpers.getField(r, "readPanel");
            frames(r, 1);
            return panel != null && panel.getCurrentPage() != null
                    && text(panel.getCurrentPage()).contains("Chapter " + (index + 1));
        });
        prefetched();
        return r;
    }

    /** Taps the shown catalogue page's row of chapter index (book-wide) and starts the reader it asks for. */
    private static TextViewerActivity tap(ROChapterActivity a, int index) throws Exception {
        ChapterPageManager.reset();
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        ListView list = a.findViewById(R.id.e0);
        list.performItemClick(withText(list, "Chapter " + (index + 1)), index % 20, index % 20);
        // the reader's start (a screen an earlier test left running may start another one meanwhile)
        until(() -> {
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
            if (next != null && (next.getComponent() == null
                    || !TextViewerActivity.class.getName().equals(next.getComponent().getClassName()))) {
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                return false;
            }
            return next != null;
        });
        Intent reader = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(TextViewerActivity.class, reader).setup().get();
    }

    /** The end of a store chapter with chapters after it reads just short of 100%; the menu's 下一章 opens the next one. */
    @Test
    public void theNextChapterButtonOpensTheNextStoreChapter() throws Exception {
        TextViewerActivity r = read(catalogue(), 0);
        Object layout = ReflectionHelpers.callConstructor(Class.forName("com.baidu.shucheng91.bookread.text.ReaderPanelListener"),
                ReflectionHelpers.ClassParameter.from(TextViewerActivity.class, r));
        ReflectionHelpers.callInstanceMethod(layout, "onProgressChanged", ReflectionHelpers.ClassParameter.from(float.class, 1f));
        assertEquals(0.999f, (float) ReflectionHelpers.getField(r, "progressFraction"), 0f);
        ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(r, "seekState"), "next");
        assertEquals(1, (int) ReflectionHelpers.getField(r, "chapterIndex"));
        prefetched();
    }

    /** Signed out, a paid chapter tapped in the catalogue opens on its buy page, whose button asks to sign in. */
    @Test
    public void aPaidChapterOpensSignedOutOnItsBuyPage() throws Exception {
        TextViewerActivity r = tap(catalogue("1004", "The Quiet Station"), 3);
        until(() -> {
            frames(r, 1);
            TextDraw panel = ReflectionHelpers.getField(r, "readPanel");
            PageLayout shown = panel == null ? null : panel.getCurrentPage();
            return shown instanceof ChapterBuyPanel && (int) ReflectionHelpers.getField(shown, "buttonState") == 1;
        });
        prefetched();
    }

    /** Signed in from that page (as reader2, 500 coins), the reader shows the chapter's buy page for her, nothing bought. */
    @Test
    public void signingInOnTheBuyPageBringsBackItsPriceAndBalance() throws Exception {
        try {
            setBalance("1002", 500);
            TextViewerActivity r = tap(catalogue("1004", "The Quiet Station"), 3);
            until(() -> {
                frames(r, 1);
                return ReflectionHelpers.getField(r, "readPanel") != null && shown(r) instanceof ChapterBuyPanel;
            });
            buyOnTheNextPage(r);
            // the buy page's login start (a screen an earlier class left running may start another one meanwhile)
            Intent[] login = new Intent[1];
            until(() -> {
                org.robolectric.shadows.ShadowActivity.IntentForResult next = shadowOf(r).getNextStartedActivityForResult();
                return next != null && next.requestCode == 10031 && (login[0] = next.intent) != null;
            });
            signInAs("reader2", "secret456");
            shadowOf(r).receiveResult(login[0], Activity.RESULT_OK, null);
            until(() -> {
                frames(r, 1);
                return shown(r) instanceof ChapterBuyPanel && (int) ReflectionHelpers.getField(shown(r), "buttonState") == 2
                        && ((UserBalanceInfoBean) ReflectionHelpers.getField(shown(r), "balanceInfo")).getBalance() == 500;
            });
            prefetched();
            assertEquals(500, AccountRoutes.of(DevServer.shared()).balance("1002"));
        } finally {
            ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        }
    }

    /**
     * Signed in with 30 coins, the reader turns from the last free chapter into the first paid
     * one: its buy page offers it for its price (12 coins), the tap buys it and its text shows;
     * the page's auto-buy box (ticked) then has the next chapter bought too, unasked, and reading
     * goes on through it (two pages in native graphics, as the host draws) to the buy page after it,
     * which 6 coins don't pay.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void theReadersBuyPageBuysThePaidChapterAndAutoBuysTheNext() throws Exception {
        boolean autoBuy = CommonUtils.isBookAutoBuy();
        try {
            CommonUtils.setBookAutoBuy(false);
            TextViewerActivity r = lastFreeChapterOf1004("reader", "secret123", "1001", 30);
            assertEquals(12, ((BookSource) ReflectionHelpers.getField(buyOnTheNextPage(r), "source")).getBookType());
            until(() -> {
                frames(r, 1);
                TextDraw shown = ReflectionHelpers.getField(r, "readPanel");
                return shown.getCurrentPage() != null
                        && text(shown.getCurrentPage()).contains("Chapter 4");
            });
            until(() -> AccountRoutes.of(DevServer.shared()).balance("1001") == 6);
            assertTrue(CommonUtils.isBookAutoBuy());
            // reading goes on (in the page view the reload put in place): chapter 5, then chapter 6's buy page
            turnTo(r, page -> page != null && text(page).contains("Chapter 5"));
            turnTo(r, page -> page instanceof ChapterBuyPanel);
            prefetched();
        } finally {
            CommonUtils.setBookAutoBuy(autoBuy);
            setBalance("1001", 30);
            ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        }
    }

    /** Signed in with coins, the reader shows book 1004's last free chapter; no copy of the next two is kept from earlier runs. */
    private static TextViewerActivity lastFreeChapterOf1004(String account, String password, String uid, int coins) throws Exception {
        for (String dir : new String[] {"get_chapter_list", "The Quiet Station"}) {
            for (String name : new String[] {"Chapter 4.txt", "Chapter 4.zip", "Chapter 5.txt", "Chapter 5.zip"}) {
                String old = StoragePaths.findExistingFilePath("/download/" + dir + "/" + name);
                if (old != null) {
                    new File(old).delete();
                }
            }
        }
        signInAs(account, password);
        setBalance(uid, coins);
        return read(catalogue("1004", "The Quiet Station"), 2);
    }

    /**
     * Turns page by page until the reader shows the page sought. A turn asked for while the next
     * page is still being laid out only shows the waiting sign, so it is asked again, as a reader taps again.
     */
    private static TextDraw turnTo(TextViewerActivity r, java.util.function.Predicate<PageLayout> sought) throws Exception {
        for (int turn = 0; turn < 6 && !sought.test(shown(r)); turn++) {
            PageLayout before = shown(r);
            ((TextDraw) ReflectionHelpers.getField(r, "readPanel")).postShowNext();
            for (int wait = 0; wait < 40 && shown(r) == before; wait++) {
                idle(100);
                frames(r, 1);
            }
        }
        assertTrue(sought.test(shown(r)));
        return ReflectionHelpers.getField(r, "readPanel");
    }

    private static PageLayout shown(TextViewerActivity r) {
        return ((TextDraw) ReflectionHelpers.getField(r, "readPanel")).getCurrentPage();
    }

    /** Turns past the shown chapter onto the next one's buy page and taps its button (buy, or recharge when short). */
    private static ChapterBuyPanel buyOnTheNextPage(TextViewerActivity r) throws Exception {
        TextDraw panel = turnTo(r, page -> page instanceof ChapterBuyPanel);
        ChapterBuyPanel buy = (ChapterBuyPanel) panel.getCurrentPage();
        RectF button = ReflectionHelpers.getField(buy, "buyRect");
        long t = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, button.centerX(), button.centerY(), 0));
        frames(r, 1);
        panel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, button.centerX(), button.centerY(), 0));
        return buy;
    }

    /** With 5 coins (another reader, who bought none of the book) the buy page's button asks for a recharge: the tap opens the recharge page and takes nothing. */
    @Test
    public void aShortReaderIsSentFromTheBuyPageToRecharge() throws Exception {
        try {
            TextViewerActivity r = lastFreeChapterOf1004("reader2", "secret456", "1002", 5);
            assertEquals(3, (int) ReflectionHelpers.getField(buyOnTheNextPage(r), "buttonState"));
            until(() -> shadowOf(r).peekNextStartedActivity() != null);
            assertEquals(CommWebViewActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
            prefetched();
            assertEquals(5, AccountRoutes.of(DevServer.shared()).balance("1002"));
        } finally {
            setBalance("1002", 500);
            ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        }
    }

    /**
     * Signed in with 30 coins: the batch dialog offers the free chapters and all the rest; buying
     * the 40 paid ones (400 coins) sends the reader to recharge the 370 missing, and the free
     * download fetches the 5 free chapters into the book's folder. A reader with 500 coins buys
     * all the rest, and the 40 bought chapters land beside them.
     */
    @Test
    public void theBatchDialogDownloadsTheFreeChaptersAndSendsAShortReaderToRecharge() throws Exception {
        List<String> free = new ArrayList<>();
        for (int n = 1; n <= 45; n++) {
            free.add("/download/The River Clock/Chapter " + n + ".txt");
            for (String name : new String[] {free.get(n - 1), free.get(n - 1) + ".ndk"}) {
                for (int tries = 0; tries < 3 && StoragePaths.hasExistingFile(name); tries++) {
                    new File(StoragePaths.findExistingFilePath(name)).delete();
                }
            }
        }
        // the stand-in's balances are shared by the whole run: set the two this test counts on
        setBalance("1001", 30);
        setBalance("1002", 500);
        // both readers buy the rest of the book below: whole-book buys of earlier tests (BuyTest) go
        java.util.Map<?, ?> owned = ReflectionHelpers.getField(AccountRoutes.of(DevServer.shared()), "ownedBooks");
        owned.remove("1001|1001");
        owned.remove("1002|1001");
        BdwxResponse login = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getLoginUrl("reader", "secret123", ""), BdwxResponse.class);
        UserSession.login(UserLoginBean.getIns(login.getResult()));
        ROChapterActivity a = catalogue();
        a.findViewById(R.id.z0).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog buy = ShadowDialog.getLatestDialog();
        withText(buy.getWindow().getDecorView(), "全部剩余章节").performClick();
        assertNotNull(withText(buy.getWindow().getDecorView(), "400读读币"));
        assertNotNull(withText(buy.getWindow().getDecorView(), "付费40章")); // the group's tags, in Chinese
        buy.findViewById(R.id.gf).performClick();
        Intent recharge = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CommWebViewActivity.class.getName(), recharge.getComponent().getClassName());
        assertTrue(recharge.getStringExtra("url").contains("/billing?amount=370&"));

        buy.dismiss();
        idle(1100);
        a.findViewById(R.id.z0).performClick();
        until(() -> ShadowDialog.getLatestDialog() != buy && ShadowDialog.getLatestDialog().isShowing());
        int asked = DevServer.shared().requests().size();
        ShadowDialog.getLatestDialog().findViewById(R.id.gf).performClick();
        until(() -> free.subList(0, 5).stream().allMatch(StoragePaths::hasExistingFile));
        List<String> sent = DevServer.shared().requests().subList(asked, DevServer.shared().requests().size());
        assertEquals(5, sent.stream().filter(u -> u.startsWith("/v1/91down/chapter?bookid=1001")).count());
        // a chapter saved so opens in the reader from its file, fetched no more
        idle(1100);
        asked = DevServer.shared().requests().size();
        read(a, 2);
        sent = DevServer.shared().requests().subList(asked, DevServer.shared().requests().size());
        assertEquals(0, sent.stream().filter(u -> u.startsWith("/v1/91down/")).count());

        login = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getLoginUrl("reader2", "secret456", ""), BdwxResponse.class);
        UserSession.login(UserLoginBean.getIns(login.getResult()));
        long coins = AccountRoutes.of(DevServer.shared()).balance("1002");
        Dialog shown = ShadowDialog.getLatestDialog();
        catalogue().findViewById(R.id.z0).performClick();
        until(() -> ShadowDialog.getLatestDialog() != shown && ShadowDialog.getLatestDialog().isShowing());
        Dialog rich = ShadowDialog.getLatestDialog();
        withText(rich.getWindow().getDecorView(), "全部剩余章节").performClick();
        rich.findViewById(R.id.gf).performClick();
        until(() -> free.stream().allMatch(StoragePaths::hasExistingFile));
        assertEquals(coins - 400, AccountRoutes.of(DevServer.shared()).balance("1002"));
    }

    /** Signed in, the batch dialog's Choose opens its popup of bundles (Next 10, Next 30, Other) over the dialog, each priced as its buy charges. */
    @Test
    public void theBatchDialogsChooseShowsItsBundles() throws Exception {
        setBalance("1001", 30);
        signInAs("reader", "secret123");
        ROChapterActivity a = catalogue();
        a.findViewById(R.id.z0).performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "选择章节") != null);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        withText(root, "选择章节").performClick();
        until(() -> withText(root, "后10章") != null && withText(root, "后10章").isShown());
        assertTrue(withText(root, "后30章").isShown());
        // Next 10 from chapter 1 buys chapters 1-10 (count = paid + free): 5 free and 5 paid, 50 coins
        withText(root, "后10章").performClick();
        until(() -> withText(root, "50读读币") != null);
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
    }

    /**
     * The coin dialog of a paid chapter lists the bundles on sale; a bundle of 10 chapters (100
     * coins) is refused for a reader with 30, with the recharge page to go to, and costs nothing.
     */
    @Test
    public void theCoinDialogOffersBundlesThatAShortReaderCannotPay() throws Exception {
        setBalance("1001", 30);
        BdwxResponse login = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getLoginUrl("reader", "secret123", ""), BdwxResponse.class);
        UserSession.login(UserLoginBean.getIns(login.getResult()));
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final Object[] picked = new Object[1];
        final Dialog coins = PandaCoinDialogBuilder.showConfirmDialog(host, "Chapter 6", "10", "", null, null, null,
                v -> picked[0] = v.getTag(), new DataLoader(), "1001", "", 6, true);
        until(() -> withText(coins.getWindow().getDecorView(), "10章") != null);
        View bundle = withText(coins.getWindow().getDecorView(), "10章");
        ((View) bundle.getParent()).performClick();
        String href = ((SaleBean.SaleInfo) picked[0]).getHref();
        ResultMessage refused = PaymentUtils.batchPurchase(href, null,
                StoragePaths.getWritableFilePath("/temp/download.xml"), true);
        assertEquals(-12, refused.getResultCode());
        assertTrue(refused.getPayItems().get(0).getUrl().endsWith("/billing"));
        assertEquals(30, AccountRoutes.of(DevServer.shared()).balance("1001"));
    }

    @Test
    public void actionsAreParsedByTheirHandlers() {
        NdActionRequest read = NdActionRequest.parse("ndaction:ReadOnline('http://h/b?bookid=1001','x','GUID:Ab')");
        assertEquals("readonline", read.getName());
        assertEquals("http://h/b?bookid=1001", read.getUrl());
        assertEquals("Ab", read.getParam("guid_bytes"));

        assertEquals("a,b", NdActionRequest.parse("ndaction:searchbook('a%2Cb')").getParam("keyword"));

        NdActionRequest shelf = NdActionRequest.parse("ndaction:addshelfbook(My%20Book,http://h/f.txt)");
        assertEquals("My Book", shelf.getParam("save_as_file_name"));
        assertEquals("http://h/f.txt", shelf.getUrl());

        assertEquals("__dynamic", NdActionRequest.parse("ndaction:http://h/page").getName());
        assertNull(NdActionRequest.parse("http://h/page"));
    }

    /** A search or download action whose text holds a bare percent sign (a title like "100%") is parsed as written. */
    @Test
    public void aBarePercentSignInAnActionIsKeptAsWritten() {
        assertEquals("50%", NdActionRequest.parse("ndaction:searchbook('50%')").getParam("keyword"));
        NdActionRequest download = NdActionRequest.parse("ndaction:download(http://h/f.txt,txt,Top 100%)");
        assertEquals("http://h/f.txt", download.getUrl());
        assertEquals("txt", download.getParam("file_extension"));
    }

    /** A book whose catalogue has no chapter yet (the server counts 0 records) is asked for once, not again and again. */
    @Test
    public void anEmptyCatalogueIsAskedForOnce() throws Exception {
        DevServer.shared().route("/test/empty-catalogue", r -> {
            com.google.gson.JsonObject o = new com.google.gson.JsonObject();
            o.addProperty("status", 1);
            o.addProperty("updatetime", "2024-01-01 00:00:00");
            com.google.gson.JsonObject info = new com.google.gson.JsonObject();
            info.addProperty("recordnum", 0);
            info.addProperty("pagecross", 0);
            o.add("pageinfo", info);
            o.add("pagelist", new com.google.gson.JsonArray());
            return DevServer.Response.ok(o);
        });
        String url = DevServer.shared().host() + "/test/empty-catalogue?bookid=9001&page=1&pagesize=20";
        Thread load = new Thread(() -> new ChapterCatalogLoader().loadChapters(url, "9001", "Empty Book", false));
        load.setDaemon(true);
        load.start();
        load.join(10000);
        assertTrue("the catalogue is still being asked for", !load.isAlive());
    }

    /** A chapter list page the server answers with an error page is asked for again once, then given up. */
    @Test
    public void anUnreadableChapterListPageIsNotAskedForForever() throws Exception {
        DevServer.shared().route("/test/busy-chapter-list", r -> DevServer.Response.text("text/plain", "Service busy"));
        String url = DevServer.shared().host() + "/test/busy-chapter-list?bookid=9002";
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        com.baidu.shucheng91.bookread.book.BookArchive[][] got = {{}};
        Thread load = new Thread(() -> got[0] = new com.baidu.shucheng91.home.feed.FeedLoader(a).loadChapters(url, "9002", 1, 10, 0));
        load.setDaemon(true);
        load.start();
        load.join(10000);
        assertTrue("the chapter list is still being asked for", !load.isAlive());
        assertNull(got[0]);
    }

    /** A chapter list page longer than one read keeps a Chinese title whole where a read ends inside it. */
    @Test
    public void aChapterTitleSplitAcrossTwoReadsIsKeptWhole() throws Exception {
        StringBuilder name = new StringBuilder();
        for (int i = 0; i < 4000; i++) name.append('\u7ae0');
        String xml = "<root><code>0</code><item><chapterName>" + name + "</chapterName><downloadUrl>http://h/1"
                + "</downloadUrl></item><pageinfo><pagenum>1</pagenum><recordnum>1</recordnum><pageindex>1"
                + "</pageindex></pageinfo></root>";
        DevServer.shared().route("/test/long-chapter-list", r -> DevServer.Response.text("text/xml", xml));
        String url = DevServer.shared().host() + "/test/long-chapter-list?bookid=9003";
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        com.baidu.shucheng91.bookread.book.BookArchive[] got = new com.baidu.shucheng91.home.feed.FeedLoader(a)
                .loadChapters(url, "9003-" + System.nanoTime(), 1, 10, 0);
        assertEquals(name.toString(), got[0].getLocalPath());
    }

    @Test
    public void aShowToastActionShowsItsMessage() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        NdActions.showToast(a, new ArrayList<>(Arrays.asList("ndaction:readonline(http://h/x)",
                "ndaction:showtoast(1,'Added to shelf')")));
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow shown = shadowOf(a.getApplication()).getLatestPopupWindow();
        assertNotNull(shown);
        assertEquals("Added to shelf",
                ((TextView) shown.getContentView().findViewById(R.id.vv)).getText().toString());
    }

    @Test
    public void theCatalogueComesInPagesOfTwenty() throws Exception {
        ChapterCatalogLoader loader = new ChapterCatalogLoader();
        ChapterResource[] first = ChapterAdvancer.fetchChapterArray(loader,
                UrlBuilder.getChapterPageUrl("1001", 1, 20, 0), "1001", "The River Clock", 1, null, false);
        assertEquals(20, first.length);
        assertEquals("Chapter 1", first[0].getChapterName());
        // 45 chapters: the third page holds the last 5
        ChapterResource[] last = ChapterAdvancer.fetchChapterArray(loader,
                UrlBuilder.getChapterPageUrl("1001", 3, 20, 0), "1001", "The River Clock", 3, null, false);
        assertEquals(5, last.length);
        assertEquals("Chapter 45", last[4].getChapterName());
    }

    @Test
    public void aShareReportIsAnsweredInTheBinaryProtocol() {
        String url = System.getProperty("pandareader.host") + "/Service/Api.ashx?act=7001&acttype=16&id=share-1";
        DataLoader loader = new DataLoader();
        loader.load(RequestType.ACT, 7001, url, NdActionData.class);
        NdActionData second = loader.load(RequestType.ACT, 7001, url, NdActionData.class);
        assertEquals("分享成功", second.message);
        assertEquals(2L, second.actionNewCount);
        assertEquals("ndaction:showtoast(1,'分享成功')", second.formInfo.toastList.get(0));

        NdActionData refused = loader.load(RequestType.ACT, 7001,
                System.getProperty("pandareader.host") + "/Service/Api.ashx?act=7001", NdActionData.class);
        assertEquals(BaseNdData.RESULT_PARAMERERROR, refused.resultState);
    }
}
