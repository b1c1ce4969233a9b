/*
 * Tests for the store screens against the shared DevServer: book detail, the reward sheet, an
 * unknown book, search results and hot keywords, category lists with their filters, and
 * collections with prices and a reload on sign-in. Screens are started by start, which points an
 * extras-only intent at the activity class. waitFor polls until the server's replies show in the
 * views. The reward test uses setBalance and signInAs from SignInTest and signs out again in a
 * finally block. The search tests destroy their screens at the end.
 */
package com.baidu.shucheng.ui.bookdetail;

import static com.baidu.shucheng.ui.account.SignInTest.setBalance;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.ui.category.CategoryActivity;
import com.baidu.shucheng91.zone.SearchActivity;
import com.nd.android.pandareader.R;

import devserver.AccountRoutes;
import devserver.DevServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.util.concurrent.Callable;

/** The store screens against the stand-in server: book detail, search, category. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class StoreScreensTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void startServer() {
        DevServer.shared();
    }

    /**
     * Unlike SignInTest.await, the deadline is 10000 ms of wall-clock time, and each round calls
     * idle(), which runs only tasks already due without moving the simulated clock. A condition
     * already true returns at once; a timeout throws AssertionError.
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

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setClass fills in the component, so the tests can build intents from extras or data
        // alone.
        intent.setClass(RuntimeEnvironment.getApplication(), cls);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void detailShowsTheBookItsCommentsAndSimilarBooks() throws Exception {
        final BookDetailActivity a = start(BookDetailActivity.class,
                new Intent().putExtra("bookId", "1001").putExtra("siteId", "0"));
        final TextView name = a.findViewById(R.id.h0);
        // The book name is set from the server's reply for book 1001, so waiting on it shows the
        // detail has loaded.
        waitFor(() -> "The River Clock".equals(name.getText().toString()));
        final FullShowListView comments = a.findViewById(R.id.i1);
        waitFor(() -> comments.getChildCount() > 0);
        assertEquals("Mara Lind", ((TextView) a.findViewById(R.id.hs)).getText().toString());
        assertSame(a.findViewById(R.id.h3).getParent(), a.findViewById(R.id.hs).getParent()); // 作者：<name> on one line
        FullShowListView similar = a.findViewById(R.id.i6);
        // The similar books are checked without a wait; they are expected to be in place by the
        // time comments have appeared.
        assertTrue(similar.getChildCount() > 0);
        // dl buys the whole book (BookDetailActivity.onClick); the editor's recommendation has its own box
        assertEquals(a.getString(R.string.store_buy_book), ((TextView) a.findViewById(R.id.dl)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.wa)).getText().toString().endsWith("编辑推荐：一部与河水同步走时的连载。"));
    }

    /** The book page's reward sheet shows the book's reward total and sends the chosen coins from the balance. */
    @Test
    public void rewardSheetShowsTheTotalAndSendsTheChosenCoins() throws Exception {
        // This class has no @Before, so the click guard's time is zeroed here before the reward
        // clicks.
        org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng91.util.CommonUtils.class, "lastClickTime", 0L);
        // The balance is set before signing in so the account info fetched at sign-in already
        // holds 500 coins.
        setBalance("1002", 500);
        signInAs("reader2", "secret456");
        final com.baidu.shucheng.ui.account.AccountManager account = com.baidu.shucheng.ui.account.AccountManager.getInstance();
        // The sheet must not open on an older balance, so the test waits until AccountManager
        // reports exactly 500.
        waitFor(() -> account.getUserInfo() != null && account.getUserInfo().getUserPandaCoin() == 500);
        try {
            final BookDetailActivity a = start(BookDetailActivity.class,
                    new Intent().putExtra("bookId", "1001").putExtra("siteId", "0"));
            final TextView name = a.findViewById(R.id.h0);
            waitFor(() -> "The River Clock".equals(name.getText().toString()));
            a.findViewById(R.id.wr).performClick();
            android.app.Dialog sheet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            final TextView total = sheet.findViewById(R.id.mr);
            // The total starts as string cy with 18. After mv is chosen and n_ is sent, the server
            // balance drops from 500 to 400 and the total becomes cy with 118.
            waitFor(() -> a.getString(R.string.cy, 18).equals(total.getText().toString()));
            sheet.findViewById(R.id.mv).performClick();
            sheet.findViewById(R.id.n_).performClick();
            // The sheet closes on the click itself, before the server answers.
            assertFalse(sheet.isShowing());
            waitFor(() -> AccountRoutes.of(DevServer.shared()).balance("1002") == 400);
            waitFor(() -> a.getString(R.string.cy, 118).equals(total.getText().toString()));
            assertEquals(a.getString(R.string.r8, 18 + 100), ((TextView) a.findViewById(R.id.n_)).getText().toString());
        } finally {
            // Signs out even when an assertion failed, so later tests do not inherit reader2.
            org.robolectric.util.ReflectionHelpers.setStaticField(com.baidu.shucheng.ui.login.UserSession.class, "currentUser", null);
        }
    }

    @Test
    public void detailOfAnUnknownBookShowsTheRetryView() throws Exception {
        final BookDetailActivity a = start(BookDetailActivity.class,
                new Intent().setData(Uri.parse("pandareader://bookdetail?bookId=999999")));
        final View retry = a.findViewById(R.id.a1a);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        // The name stays empty when the retry view is shown.
        assertEquals("", ((TextView) a.findViewById(R.id.h0)).getText().toString());
    }

    @Test
    public void searchListsTheMatchingBooksAndSaysWhenNoneMatch() throws Exception {
        org.robolectric.android.controller.ActivityController<SearchActivity> screen = Robolectric.buildActivity(
                SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        final SearchActivity a = screen.get();
        ((EditText) a.findViewById(R.id.a1j)).setText("river");
        a.findViewById(R.id.aj).performClick();
        final ListView results = a.findViewById(R.id.st);
        // a header row, then one row per book
        waitFor(() -> results.getAdapter() != null && results.getAdapter().getCount() == 3);

        ((EditText) a.findViewById(R.id.a1j)).setText("zebra");
        a.findViewById(R.id.aj).performClick();
        // no book: only the header row stays, and the way back to the history shows
        final View back = ((View) results.getParent().getParent()).findViewById(R.id.sj);
        // The back view is looked up two levels above the result list.
        waitFor(() -> results.getAdapter().getCount() == 1 && back.getVisibility() == View.VISIBLE);
        screen.pause().stop().destroy(); // leaving the screen ends its keyword thread
    }

    /** The search page asks the server's hot keyword list (not the recharge history) and shows it. */
    @Test
    public void searchPageShowsTheServersHotKeywords() throws Exception {
        // The log size is recorded so only requests from this screen are searched.
        int asked = DevServer.shared().requests().size();
        org.robolectric.android.controller.ActivityController<SearchActivity> screen = Robolectric.buildActivity(
                SearchActivity.class, new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class)).setup();
        waitFor(() -> DevServer.shared().requests().subList(asked, DevServer.shared().requests().size())
                .stream().anyMatch(p -> p.startsWith("/v3/search/get_hot_keywords")));
        final com.baidu.shucheng.ui.view.flowlayout.TagFlowLayout hot = screen.get().findViewById(R.id.sn);
        // Five tags must show, one per keyword in the server's reply.
        waitFor(() -> hot.getChildCount() == 5);
        screen.pause().stop().destroy();
    }

    @Test
    public void categoryListsItsBooksUnderTheColumnFilters() throws Exception {
        CategoryActivity a = start(CategoryActivity.class, new Intent().putExtra("columntype", "1")
                .putExtra("title", "5aWH5bm7"));
        // This is checked straight after setup, with no waiting for the server.
        assertEquals("奇幻", ((TextView) a.findViewById(R.id.bf)).getText().toString());
        // the pages, and so the list, are built anew when the column's filters arrive
        waitFor(() -> {
            // The list is looked up again on every round because the pages, and so the list view,
            // are rebuilt when the filters arrive.
            ListView list = a.findViewById(R.id.a00);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;
        });
    }

    /** A column reply without tabs (no rank conditions) loads no page; the next reply still lists the books. */
    @Test
    public void categoryReplyWithoutTabsLoadsNoPage() throws Exception {
        CategoryActivity a = start(CategoryActivity.class, new Intent().putExtra("columntype", "1")
                .putExtra("title", "5aWH5bm7"));
        // Calls onFilterLoaded directly with a bean parsed from JSON whose rank conditions and
        // filters are both empty. Its url is built from the pandareader.host system property.
        a.onFilterLoaded(new com.google.gson.Gson().fromJson("{\"url\":\"" + System.getProperty("pandareader.host")
                + "/category/filterlist?cat=1\",\"data\":{\"rank\":{\"key\":\"sort\",\"condition\":[]},\"filter\":[]}}",
                com.baidu.netprotocol.CategoryFilterBean.class));
        waitFor(() -> {
            ListView list = a.findViewById(R.id.a00);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= 2;
        });
    }

    @Test
    public void aCollectionListsItsBooksAndPricesTheUnboughtOnes() throws Exception {
        CombinationBookActivity a = start(CombinationBookActivity.class,
                new Intent().putExtra("link", 7).putExtra("title", "River stories"));
        final ListView list = a.findViewById(R.id.e0);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // one of the three is paid (the free ones count as bought): 1 selected, its price less the discount
        assertEquals("已选1本", ((TextView) a.findViewById(R.id.e1)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.e5)).getText().toString().startsWith("购买："));
    }

    /** Signing in while a collection is shown reloads it; the shown list changes on the UI thread, not the account thread. */
    @Test
    public void aCollectionReloadedOnSignInChangesItsListOnTheUiThread() throws Exception {
        CombinationBookActivity a = start(CombinationBookActivity.class,
                new Intent().putExtra("link", 7).putExtra("title", "River stories"));
        final ListView list = a.findViewById(R.id.e0);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        // The first row's item is kept to compare by identity after the reload.
        Object shown = list.getAdapter().getItem(0);
        a.loggedIn = false; // the screen was opened signed out, whatever an earlier test left signed in
        // The listener is called from a plain thread with an empty UserInfoBean, as the account
        // code would call it.
        Thread account = new Thread(() -> a.accountListener.onUserInfoChange(com.baidu.netprotocol.UserInfoBean.getIns("{}")));
        account.start();
        account.join();
        // Right after join, before the looper runs, the adapter still returns the same item, so
        // the account thread has not changed the list.
        assertSame(shown, list.getAdapter().getItem(0));
        // Running the main looper applies the posted reload: still three rows and the same
        // selection text, but a new first item.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, list.getAdapter().getCount());
        assertFalse(shown == list.getAdapter().getItem(0));
        assertEquals("已选1本", ((TextView) a.findViewById(R.id.e1)).getText().toString());
    }
}
