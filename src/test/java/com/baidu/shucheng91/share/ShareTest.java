/*
 * Robolectric tests that drive the app's share paths: the book share sheet (SharePopupMenu2), the
 * web share sheet (SharePopupMenu), ShareActivity, and parcelling ShareData. Each share test taps
 * a target, takes the Intent the tap starts, and builds the answering screen from it. It then
 * polls DevServer's request log for the gift or report request that answer causes. That log is
 * shared by the whole run, so each test records its size before the answer and only counts later
 * entries. UserSession.currentUser and CommonUtils.lastClickTime are static and are reset before
 * every test.
 */
package com.baidu.shucheng91.share;

import static com.baidu.shucheng.ui.account.SignInTest.await;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.share.sina.WeiboTokenStore;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareader.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import devserver.DevServer;

/** Job 7: a book is shared to WeChat through the share sheet and the stand-in; the share gift is asked for. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
// the gift view decodes a ring id of -1 (none), which only the real BitmapFactory answers with null
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void server() {
        // Touches the shared server once before any test, so every helper below reads the same
        // request log.
        DevServer.shared();
    }

    @Before
    public void signedOut() {
        // Drops any user an earlier test signed in, so a test is signed out unless it calls
        // signInAs.
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        // Zeroing the last click time keeps this test's first tap from being taken as a repeat of
        // a tap from an earlier test.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
    }

    /** Opens book 1002's share menu on host, taps the target and returns the screen it starts. */
    private static Intent shareTo(Activity host, int target) throws Exception {
        final SharePopupMenu2 menu = new SharePopupMenu2(host, new DataLoader(), "1002", false);
        menu.startShare();
        // The menu may not be showing yet when startShare returns, so await polls isShowing before
        // looking up the target view.
        await(menu::isShowing);
        menu.findView(target).performClick();
        // The tap only queues a start; the returned Intent is what the caller builds the answering
        // screen from.
        return nextStarted();
    }

    /** The next screen the app starts, once it has started one. */
    private static Intent nextStarted() throws Exception {
        // Peeking leaves the Intent queued, and the get below removes it so a later call sees the
        // next start.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Whether the share gift was asked for since request number asked (a screen's own requests may come first). */
    private static boolean giftAskedSince(int asked) {
        java.util.List<String> requests = DevServer.shared().requests();
        // Only entries from index asked onward count. For example, with 12 requests logged before
        // the answer, subList(12, size) skips the menu's own requests. Matching is by path prefix,
        // so query strings don't matter.
        return requests.subList(asked, requests.size()).stream().anyMatch(r -> r.startsWith("/v1/91gift/setshare"));
    }

    @Test
    public void bookIsSharedToWeChatAndTheGiftAskedFor() throws Exception {
        signInAs("reader", "secret123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The assertion below pins target ns as the one that starts WXEntryActivity.
        Intent weChat = shareTo(host, R.id.ns);
        assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
        // Taken before the answer screen is built, so opening the menu cannot satisfy the gift
        // check.
        final int asked = DevServer.shared().requests().size();
        // Setting up WXEntryActivity with the share's Intent plays WeChat's answer back into the
        // app.
        Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
        await(() -> giftAskedSince(asked));
        assertEquals(host.getString(R.string.w8), ShadowToast.getTextOfLatestToast());
    }

    /** A first share of a book gives coins: the gift dialog shows its animation at the size its container gives. */
    @Test
    public void firstShareShowsTheGiftAnimation() throws Exception {
        // reader2 shares book 1002 nowhere else in the run
        signInAs("reader2", "secret456");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Robolectric.buildActivity(WXEntryActivity.class, shareTo(host, R.id.ns)).setup();
        // The gift dialog depends on the server's answer, so await polls until it is the latest
        // dialog.
        await(() -> ShadowDialog.getLatestDialog() instanceof GiftDialog);
        // A non-zero size on container o3's first child shows it was laid out; this relies on the
        // NATIVE graphics mode set on the class.
        android.view.View gift = ((android.view.ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.o3)).getChildAt(0);
        assertTrue(gift.getWidth() > 0 && gift.getHeight() > 0);
    }

    /** Weibo answers through ShareResultActivity; its "sent" ends the share as WeChat's does. */
    @Test
    public void bookIsSharedToWeiboThroughTheResultScreen() throws Exception {
        signInAs("reader", "secret123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // a Weibo account signed in earlier (its sign-in would also ask the Weibo host directly)
        WeiboTokenStore.saveToken(host, new Oauth2AccessToken("weibo-token", "86400"));
        Intent weibo = shareTo(host, R.id.o0);
        // This Intent is resolved through the package manager rather than read with getComponent,
        // since only the resolved activity name is asserted.
        assertEquals(ShareResultActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(weibo, 0).activityInfo.name);
        final int asked = DevServer.shared().requests().size();
        // ShareResultActivity handles the answer during setup and is already finishing when setup
        // returns.
        assertTrue(Robolectric.buildActivity(ShareResultActivity.class, weibo).setup().get().isFinishing());
        await(() -> giftAskedSince(asked));
        assertEquals(host.getString(R.string.w8), ShadowToast.getTextOfLatestToast());
    }

    /** QQ (installed) answers a book page's share through the page's activity result; the share gift is asked for. */
    @Test
    public void bookPageSharesToQqAndGetsTheAnswerBack() throws Exception {
        signInAs("reader", "secret123");
        // Registering a package under QQ's name makes the app see QQ as installed.
        android.content.pm.PackageInfo qq = new android.content.pm.PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qq);
        final com.baidu.shucheng.ui.bookdetail.BookDetailActivity page = Robolectric.buildActivity(
                com.baidu.shucheng.ui.bookdetail.BookDetailActivity.class,
                new Intent().putExtra("bookId", "1002").putExtra("siteId", "0")).setup().get();
        // Text in h0 shows the detail page has loaded book 1002 before its share button dp is
        // tapped.
        await(() -> !((android.widget.TextView) page.findViewById(R.id.h0)).getText().toString().isEmpty());
        page.findViewById(R.id.dp).performClick();
        // The page builds its own share menu, so the test reads it from the private field
        // shareHelper.
        await(() -> ReflectionHelpers.<SharePopupMenu2>getField(page, "shareHelper").isShowing());
        ReflectionHelpers.<SharePopupMenu2>getField(page, "shareHelper").findView(R.id.nw).performClick();
        // QQ is started for a result, so the page's for-result queue is read, not the
        // application's start queue.
        await(() -> shadowOf(page).peekNextStartedActivityForResult() != null);
        Intent toQq = shadowOf(page).getNextStartedActivityForResult().intent;
        // Running AuthActivity on that Intent produces the result code and Intent that
        // receiveResult then hands back to the page.
        Activity answer = Robolectric.buildActivity(com.tencent.tauth.AuthActivity.class, toQq).setup().get();
        // Recorded after AuthActivity runs, so only requests made while handling the result count.
        final int asked = DevServer.shared().requests().size();
        shadowOf(page).receiveResult(toQq, shadowOf(answer).getResultCode(), shadowOf(answer).getResultIntent());
        await(() -> giftAskedSince(asked));
        assertEquals(page.getString(R.string.w8), ShadowToast.getTextOfLatestToast());
    }

    /** The book share sheet's "copy link" puts the book's link on the clipboard. */
    @Test
    public void bookShareSheetCopiesTheLink() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        final SharePopupMenu2 menu = new SharePopupMenu2(host, new DataLoader(), "1002", false);
        menu.startShare();
        await(menu::isShowing);
        menu.findView(R.id.o2).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) host.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String link = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        // Passing link as the message makes a failure show the copied text.
        assertTrue(link, link.startsWith("http") && link.contains("bookid=1002&share_platform=6"));
    }

    /** The web page's share sheet (as a page's share call opens it): WeChat's "sent" is reported back to the server; copy puts the link on the clipboard. */
    @Test
    public void webShareSheetReportsAWeChatShareAndCopiesTheLink() throws Exception {
        Activity host = Robolectric.buildActivity(com.baidu.shucheng91.BaseActivity.class).setup().get();
        SharePopupMenu menu = new SharePopupMenu(host, false, true);
        ShareData data = new ShareData();
        data.setShareUrl("event-7");
        data.setTitle("Winter reading");
        // The suffix is what copy later puts on the clipboard; the check further down asserts that
        // prefix.
        data.setSuffix("http://127.0.0.1/event/7");
        menu.setShareData(data);
        menu.show();
        menu.findView(R.id.ns).performClick();
        Intent weChat = nextStarted();
        assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
        final int asked = DevServer.shared().requests().size();
        Robolectric.buildActivity(WXEntryActivity.class, weChat).setup();
        await(() -> DevServer.shared().requests().size() > asked);
        // The report is the first request after asked, and its id must carry the share URL set
        // above.
        String report = DevServer.shared().requests().get(asked);
        assertTrue(report, report.startsWith("/Service/Api.ashx") && report.contains("id=event-7"));
        await(() -> ShadowDialog.getLatestDialog() instanceof ShareTipDialog
                && "分享成功".equals(((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.g4)).getText().toString()));
        // Closing the tip dialog before the menu is shown again.
        ShadowDialog.getLatestDialog().findViewById(R.id.a2k).performClick();

        // Reset again because this second tap comes soon after the first one in the same test.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        menu.show();
        menu.findView(R.id.o2).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) host.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("http://127.0.0.1/event/7"));
        await(() -> host.getString(R.string.gb).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void shareActivityPostsTheEditedTextToWeChat() throws Exception {
        ShareData data = new ShareData();
        data.setSourceName("weixin");
        data.setText("A good book");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("shareData", data);
        final ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // The header must read string vz formatted with w_, built from the source name weixin.
        assertEquals(activity.getString(R.string.vz, activity.getString(R.string.w_)),
                ((android.widget.TextView) activity.findViewById(R.id.qu)).getText().toString());
        ((android.widget.EditText) activity.findViewById(R.id.cj)).setText("A good book, read it");
        // Tapping e9 starts WeChat and sets RESULT_OK; the screen then finishes, which await waits
        // for.
        activity.findViewById(R.id.e9).performClick();
        await(activity::isFinishing);
        // No await is needed here: once the screen is finishing, its start is already queued.
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), weChat.getComponent().getClassName());
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }

    /** Share data holding a loaded cover still goes to the next screen: a Bundle with it can be parcelled. */
    @Test
    public void shareDataWithACoverCanBeParcelledInABundle() {
        ShareData data = new ShareData();
        data.setTitle("Winter reading");
        // A 4×4 bitmap serves as a loaded cover inside the serialized data.
        data.setImage(android.graphics.Bitmap.createBitmap(4, 4, android.graphics.Bitmap.Config.ARGB_8888));
        android.os.Bundle bundle = new android.os.Bundle();
        bundle.putSerializable("shareData", data);
        android.os.Parcel parcel = android.os.Parcel.obtain();
        bundle.writeToParcel(parcel, 0);
        // Rewinding to position 0 is required; reading from the write position would find nothing.
        parcel.setDataPosition(0);
        // ShareData's class loader lets getSerializable find the class when the copy is
        // unparcelled.
        android.os.Bundle copy = parcel.readBundle(ShareData.class.getClassLoader());
        assertEquals("Winter reading", ((ShareData) copy.getSerializable("shareData")).getTitle());
    }
}
