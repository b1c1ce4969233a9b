/*
 * Robolectric tests, run with a paused main looper, for the account screens against the shared
 * DevServer. Each test starts signed out and then signs in through SignInTest.signInAs. Each test
 * then pumps the main looper with SignInTest.await until the screen or listener shows the server's
 * reply. The tests cover four cases: BindingActivity listing bindings and unbinding QQ through a
 * confirmation dialog, a phone number changed on a web page fetched over HTTP,
 * AccountManager.refresh delivering user info with the balance, and an expired token leaving the
 * binding screen empty.
 */
package com.baidu.shucheng.ui.account;

import static com.baidu.shucheng.ui.account.SignInTest.findText;
import static com.baidu.shucheng.ui.account.SignInTest.await;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.netprotocol.SlideRecommandBean;
import com.baidu.netprotocol.UserInfoBean;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import devserver.AccountRoutes;
import devserver.DevServer;

/** Job 2 (BindingActivity lists and unbinds) and job 3 (AccountManager refresh for the user centre). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BindingAndAccountTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void server() {
        // Touches the shared DevServer once before the first test, so it is set up before any
        // screen sends a request.
        DevServer.shared();
    }

    @Before
    public void signedOut() {
        // The signed-in user is static, so it is cleared by reflection; otherwise a test would
        // start signed in as whoever an earlier test left.
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        // As in SignInTest, the click guard's stored time is zeroed so the first click of this
        // test is not dropped as a double tap.
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        // AccountManager is a singleton kept across tests; clearing its user info drops account
        // data cached by a previous test.
        AccountManager.getInstance().setUserInfo(null);
    }

    @Test
    public void bindingsAreListedAndQqIsUnbound() throws Exception {
        signInAs("reader2", "secret456");
        final BindingActivity activity = Robolectric.buildActivity(BindingActivity.class).setup().get();
        final TextView phone = activity.findViewById(R.id.cv);
        // The bindings arrive by a background request, so the test waits on qqState becoming
        // selected and only then checks the phone text and the other two rows.
        await(() -> activity.qqState.isSelected());
        assertEquals("13800000002", phone.getText().toString());
        assertFalse(activity.weixinState.isSelected());
        assertFalse(activity.weiboState.isSelected());

        // This click is expected to raise a confirmation dialog, which Robolectric reports as the
        // latest dialog.
        activity.findViewById(R.id.db).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        // findText searches the dialog's decor view for the view whose text equals string y0, and
        // clicking it confirms the unbind.
        findText(confirm.getWindow().getDecorView(), activity.getString(R.string.y0)).performClick();
        // The unbind reply comes back asynchronously; the toast is only checked after qqState has
        // cleared, so it is the toast from that reply.
        await(() -> !activity.qqState.isSelected());
        assertEquals(activity.getString(R.string.e4), ShadowToast.getTextOfLatestToast());
    }

    /** The phone row opens the binding page; a new number is bound there with its SMS code (a wrong code is refused) and listed on return. */
    @Test
    public void phoneIsChangedOnItsBindingPage() throws Exception {
        signInAs("reader", "secret123");
        final BindingActivity activity = Robolectric.buildActivity(BindingActivity.class).setup().get();
        final TextView phone = activity.findViewById(R.id.cv);
        // reader's number is 13800000001 on the server, so this wait also proves the bindings were
        // loaded before the row is clicked.
        await(() -> "13800000001".equals(phone.getText().toString()));
        // The click must start an activity for result; its intent carries the page address in the
        // "url" extra.
        activity.findViewById(R.id.cq).performClick();
        android.content.Intent web = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivityForResult().intent;
        String page = web.getStringExtra("url");
        try {
            // The page is fetched directly rather than shown. A phone number alone asks for a
            // code, the code "x" is refused, and the code the server recorded for the number binds
            // it.
            assertTrue(fetch(page + "&phone=13900000009").contains("验证码已发送"));
            assertTrue(fetch(page + "&phone=13900000009&code=x").contains("验证码错误"));
            String code = AccountRoutes.of(DevServer.shared()).smsCode("13900000009");
            assertTrue(fetch(page + "&phone=13900000009&code=" + code).contains("已绑定手机：13900000009"));
            // The result is RESULT_CANCELED with no data, yet the new number must still show, so
            // the screen reloads on return whatever the result code.
            org.robolectric.Shadows.shadowOf(activity).receiveResult(web, android.app.Activity.RESULT_CANCELED, null);
            await(() -> "13900000009".equals(phone.getText().toString()));
        } finally {
            // Puts user 1001's phone back in AccountRoutes' private users map even when an
            // assertion failed, so later tests signing in as reader see 13800000001 again.
            ReflectionHelpers.<java.util.Map<String, com.google.gson.JsonObject>>getField(AccountRoutes.of(DevServer.shared()), "users")
                    .get("1001").addProperty("phone", "13800000001");
        }
    }

    /** What the web view shows for url. */
    private static String fetch(String url) throws Exception {
        // openStream issues a GET. The whole body is read and decoded as UTF-8 because the
        // asserted page texts are Chinese. The try block closes the stream.
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
        }
    }

    @Test
    public void accountManagerRefreshBringsUserInfoAndBalance() throws Exception {
        signInAs("reader", "secret123");
        final AtomicReference<UserInfoBean> seen = new AtomicReference<>();
        // Only non-null info is kept, so a later null notification cannot wipe a value already
        // seen; the other three callbacks are left empty.
        AccountManager.getInstance().addListener(new AccountListener() {
            public void onUserInfoChange(UserInfoBean info) {
                if (info != null) {
                    seen.set(info);
                }
            }

            public void onUserAvatarChange(Drawable drawable) {
            }

            public void onRecommendChange(List<SlideRecommandBean.RecommandEntry> list) {
            }

            public void onHintStateChange(boolean present) {
            }
        });
        // The listener may be called off the test thread, which is why the seen value sits in an
        // AtomicReference.
        AccountManager.getInstance().refresh(true);
        // Matching user id 1001 makes sure the info is reader's and not something delivered before
        // this sign-in.
        await(() -> seen.get() != null && "1001".equals(seen.get().getUserID()));
        // The expected coins are read from AccountRoutes rather than written as a number, because
        // other tests change balances with setBalance.
        assertEquals(AccountRoutes.of(DevServer.shared()).balance("1001"), seen.get().getUserPandaCoin());
    }

    @Test
    public void expiredSessionShowsNoBindings() throws Exception {
        String token = signInAs("reader", "secret123").getToken();
        // The token is expired only on the server; the app keeps it in its session and keeps
        // sending it.
        AccountRoutes.of(DevServer.shared()).expire(token);
        // The request log size is recorded so that only requests sent after this point are
        // searched.
        final int asked = DevServer.shared().requests().size();
        final BindingActivity activity = Robolectric.buildActivity(BindingActivity.class).setup().get();
        await(() -> DevServer.shared().requests().subList(asked, DevServer.shared().requests().size())
                .stream().anyMatch(r -> r.contains("client_oauth_list")));
        // Seeing the request only shows it was sent; the sleep gives its reply time to arrive
        // before the views are checked.
        Thread.sleep(300);
        await(() -> true);
        // With the session refused, view cj must not be visible and the phone text stays empty.
        assertTrue(activity.findViewById(R.id.cj).getVisibility() != View.VISIBLE);
        assertEquals("", ((TextView) activity.findViewById(R.id.cv)).getText().toString());
    }
}
