package com.baidu.shucheng91.payment;

import static com.baidu.shucheng.ui.account.SignInTest.await;
import static com.baidu.shucheng.ui.account.SignInTest.setBalance;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import static org.robolectric.Shadows.shadowOf;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import com.baidu.shucheng91.common.ChargePayWay;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.baidu.netprotocol.NdlFile;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import devserver.AccountRoutes;
import devserver.DevServer;

/** Job 5: the buy dialog checks what is bought and buys with the balance; a short balance offers the recharge. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BuyTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void server() {
        DevServer.shared();
    }

    @Before
    public void signedOut() {
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
    }

    private static SingleBookPayHelper openBuyDialog(Activity host) throws Exception {
        SingleBookPayHelper helper = new SingleBookPayHelper(host, "1002", "Salt and Lanterns", "Salt and Lanterns", false);
        helper.startPay();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return helper;
    }

    @Test
    public void enoughBalanceBuysWithCoins() throws Exception {
        signInAs("reader2", "secret456");
        setBalance("1002", 500);
        final AccountRoutes routes = AccountRoutes.of(DevServer.shared());
        final int before = routes.balance("1002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        openBuyDialog(host);
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView buy = root.findViewById(R.id.lu);
        assertEquals(host.getString(R.string.df), buy.getText().toString());
        buy.performClick();
        await(() -> routes.balance("1002") == before - 300);
    }

    /** The book page's price opens the buy dialog titled with the book's name. */
    @Test
    public void bookPageBuyDialogIsTitledWithTheBook() throws Exception {
        signInAs("reader2", "secret456");
        // not bought yet (another test of the run buys it)
        ReflectionHelpers.<Map<String, Boolean>>getField(AccountRoutes.of(DevServer.shared()), "ownedBooks").remove("1002|1002");
        final Activity page = Robolectric.buildActivity(com.baidu.shucheng.ui.bookdetail.BookDetailActivity.class,
                new Intent().putExtra("bookId", "1002").putExtra("siteId", "0")).setup().get();
        await(() -> "Salt and Lanterns".equals(((TextView) page.findViewById(R.id.h0)).getText().toString()));
        page.findViewById(R.id.hh).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(page.getString(R.string.vi, "Salt and Lanterns"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.h0)).getText().toString());
    }

    /**
     * The book page's gift sheet (coins given to a book) opens with its options; its dialog once crashed on open.
     * A reader holding two tickets gives the option labelled 2: two are sent and paid (it once sent 3).
     */
    @Test
    public void giftSheetOpens() throws Exception {
        signInAs("reader2", "secret456");
        setBalance("1002", 500);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        com.baidu.shucheng.ui.bookdetail.GiftDialogController gift = new com.baidu.shucheng.ui.bookdetail.GiftDialogController(null, "1002") {
            @Override
            public void onGiftSent(int amount) {
            }
        };
        gift.show(host);
        android.app.Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertTrue(sheet.findViewById(R.id.or).isShown());
        // the book's ticket count arrives from the server and is written with its digits coloured
        final TextView count = sheet.findViewById(R.id.oj);
        await(() -> host.getString(R.string.k7, 24).equals(count.getText().toString()));

        ReflectionHelpers.setField(gift, "userBalance", 2);
        sheet.findViewById(R.id.on).performClick();
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        sheet.findViewById(R.id.or).performClick();
        await(() -> host.getString(R.string.k7, 26).equals(count.getText().toString()));
        assertEquals(498, AccountRoutes.of(DevServer.shared()).balance("1002"));
    }

    /** BatchPayPage, as the collection page opens it: reader2 buys two of collection 7's books (80% of the price) with coins. */
    @Test
    public void batchPageBuysTheCollectionsBooksWithCoins() throws Exception {
        signInAs("reader2", "secret456");
        setBalance("1002", 500);
        final AccountRoutes routes = AccountRoutes.of(DevServer.shared());
        final int before = routes.balance("1002");
        // the stand-in is shared by the run: the two books are not owned yet
        Map<String, Boolean> owned = ReflectionHelpers.getField(routes, "ownedBooks");
        owned.remove("1002|1001");
        owned.remove("1002|1005");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BatchPayPage page = new BatchPayPage(host, "7", "1001,1005", "River stories");
        final List<List<String>> ready = new ArrayList<>();
        page.setListener(new BatchPayListener() {
            @Override
            public NdlFile findFile(String bookId, String fileKey) {
                return null;
            }

            @Override
            public void onBooksReady(ArrayList<String> bookIds) {
                ready.add(bookIds);
            }
        });
        page.startPay();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView buy = ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.lu);
        assertEquals(host.getString(R.string.df), buy.getText().toString());
        buy.performClick();
        await(() -> !ready.isEmpty());
        assertEquals(Arrays.asList("1001", "1005"), ready.get(0));
        int chapters = DevServer.shared().catalogue().chapters("1001").size();
        assertEquals(before - 10 * chapters * 80 / 100, routes.balance("1002"));
    }

    /** The collection page buys its paid book (1001) with coins; the bought book reaches the shelf's folder. */
    @Test
    public void collectionPageBuyPutsTheBookOnTheShelf() throws Exception {
        signInAs("reader2", "secret456");
        setBalance("1002", 500);
        ReflectionHelpers.<Map<String, Boolean>>getField(AccountRoutes.of(DevServer.shared()), "ownedBooks").remove("1002|1001");
        // nor on the shelf (earlier tests of the run read it online)
        com.baidu.shucheng91.bookshelf.BookshelfManager.removeFromShelf(com.baidu.shucheng91.bookshelf.BookshelfManager.getPathByBookId("1001"));
        // nor its NDL file in the app folder, moved aside until the end (the download skips a book it finds there; an
        // earlier test of the run may leave one, e.g. in the card's folder that a mount it announced made the app folder)
        java.io.File[] ndl = new java.io.File(com.nd.android.pandareaderlib.util.storage.StoragePaths.getOrCreateAppDir())
                .listFiles((dir, name) -> name.startsWith("The River Clock") && name.endsWith(".ndl"));
        for (java.io.File f : ndl) {
            f.renameTo(new java.io.File(f.getPath() + "-kept"));
        }
        final Activity page = Robolectric.buildActivity(com.baidu.shucheng.ui.bookdetail.CombinationBookActivity.class,
                new Intent().putExtra("link", 7).putExtra("title", "River stories")).setup().get();
        final android.widget.ListView list = page.findViewById(R.id.e0);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        page.findViewById(R.id.e4).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.lu).performClick();
        await(() -> AccountRoutes.of(DevServer.shared()).balance("1002") < 500);
        // the shelf lists the files of the app folder
        final java.io.File shelf = new java.io.File(com.nd.android.pandareaderlib.util.storage.StoragePaths.getOrCreateAppDir());
        await(() -> shelf.list((dir, name) -> name.startsWith("The River Clock") && name.endsWith(".epub")).length > 0);
        // taken off the shelf again: later tests read book 1001 online
        for (java.io.File f : shelf.listFiles((dir, name) -> name.startsWith("The River Clock") && name.endsWith(".epub"))) {
            com.baidu.shucheng91.bookshelf.BookshelfManager.removeFromShelf(f.getAbsolutePath());
            f.delete();
        }
        for (java.io.File f : ndl) {
            new java.io.File(f.getPath() + "-kept").renameTo(f);
        }
    }

    /** reader (30 coins) opens the buy dialog, whose button offers the recharge panel; pays 6 yuan the given way. */
    private static View rechargeBy(Activity host, String payType) throws Exception {
        signInAs("reader", "secret123");
        openBuyDialog(host);
        final View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        TextView buy = root.findViewById(R.id.lu);
        assertEquals(host.getString(R.string.p_, "6"), buy.getText().toString());
        buy.performClick();
        await(() -> root.findViewById(R.id.nj) != null);

        root.findViewById(R.id.gl).performClick();
        ViewGroup ways = root.findViewById(R.id.ng);
        for (int i = 0; i < ways.getChildCount(); i++) {
            View way = ways.getChildAt(i);
            if (way.getTag() instanceof ChargePayWay && payType.equals(((ChargePayWay) way.getTag()).getId())) {
                way.performClick();
            }
        }
        root.findViewById(R.id.nj).performClick();
        return root;
    }

    /** The WeChat pay screen the recharge starts (a login screen that a late answer of an earlier test opens is passed over). */
    private static Intent weChatPayCall() throws Exception {
        final Intent[] weChat = new Intent[1];
        await(() -> {
            for (Intent next; weChat[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                weChat[0] = next.getComponent().getClassName().endsWith(".wxapi.WXPayEntryActivity") ? next : null;
            }
            return weChat[0] != null;
        });
        assertEquals("com.nd.android.pandareader.wxapi.WXPayEntryActivity", weChat[0].getComponent().getClassName());
        return weChat[0];
    }

    @Test
    public void shortBalanceOpensRechargeWhosePayAnswersUnpaid() throws Exception {
        final int before = AccountRoutes.of(DevServer.shared()).balance("1001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        rechargeBy(host, "wxpay");
        Robolectric.buildActivity(com.nd.android.pandareader.wxapi.WXPayEntryActivity.class, weChatPayCall()).setup();
        await(() -> host.getString(R.string.ei).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, AccountRoutes.of(DevServer.shared()).balance("1001"));
    }

    /** The second pay callback screen (the app under its other package name) reports a cancelled payment. */
    @Test
    public void otherPayCallbackReportsACancel() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        rechargeBy(host, "wxpay");
        Intent answer = weChatPayCall().setClassName(host, com.nd.android.pandareader.dudu.wxapi.WXPayEntryActivity.class.getName())
                .putExtra("_wxapi_baseresp_errcode", -2);
        Robolectric.buildActivity(com.nd.android.pandareader.dudu.wxapi.WXPayEntryActivity.class, answer).setup();
        await(() -> host.getString(R.string.eh).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void alipayAnswersUnpaid() throws Exception {
        final int before = AccountRoutes.of(DevServer.shared()).balance("1001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        rechargeBy(host, "alipay");
        await(() -> host.getString(R.string.eh).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, AccountRoutes.of(DevServer.shared()).balance("1001"));
    }

    /** Test code alone plays a paid answer: the order is marked paid on the server and WeChat reports success. */
    @Test
    public void paidAnswerIsPolledUntilTheServerConfirmsTheOrder() throws Exception {
        BaseActivity host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final View root = rechargeBy(host, "wxpay");
        Intent weChat = weChatPayCall();
        Map<String, Boolean> orders = ReflectionHelpers.getField(AccountRoutes.of(DevServer.shared()), "orders");
        orders.replaceAll((order, paid) -> true);
        weChat.putExtra("_wxapi_baseresp_errcode", 0);
        Robolectric.buildActivity(com.nd.android.pandareader.wxapi.WXPayEntryActivity.class, weChat).setup();
        await(() -> {
            TextView state = root.findViewById(R.id.a0z);
            return state != null && host.getString(R.string.cc).equals(state.getText().toString());
        });
    }
}
