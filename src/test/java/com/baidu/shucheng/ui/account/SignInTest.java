/*
 * Sign-in tests for LoginActivity, plus static helpers that the other account and store tests
 * import. await drives the paused main looper until a condition holds. findText searches a view
 * tree by exact text, and setBalance writes a coin balance into the server's user map. signInAs
 * logs in through the app's own DataLoader request and UserSession. The tests cover account and
 * password sign-in with the stored login, a wrong password, a phone and SMS code, WeChat through
 * WXEntryActivity, and a silent sign-in by UserLoginTask from the stored user.
 */
package com.baidu.shucheng.ui.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.login.UserLoginDao;
import com.baidu.shucheng.ui.login.UserLoginTask;
import com.nd.android.pandareader.wxapi.WXEntryActivity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import devserver.AccountRoutes;
import devserver.DevServer;

/** Job 1: sign-in on LoginActivity against the server stand-in; the session it leaves behind. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SignInTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void server() {
        // Touches the shared DevServer before the first test, so it is set up before any login
        // request.
        DevServer.shared();
    }

    @Before
    public void signedOut() {
        // The current user is static; clearing it makes every test begin signed out.
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        // the double-tap guard keeps the last click's time across tests, whose clocks start anew
        ReflectionHelpers.setStaticField(CommonUtils.class, "lastClickTime", 0L);
        // screens of earlier tests are never destroyed: drop their login receivers
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
    }

    /** Runs the main looper (and lets background requests finish) until done says so. */
    public static void await(Callable<Boolean> done) throws Exception {
        // At most 400 rounds. Each round sleeps 25 ms of real time so background threads can
        // deliver, then advances the main looper 100 ms of simulated time. That gives roughly 10 s
        // real and 40 s simulated before giving up.
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        // The condition is checked once more after the loop. A condition already true returns
        // without idling at all, and one that turns true on the last round still passes.
        assertTrue("timed out", done.call());
    }

    /** Test code alone sets a balance (the stand-ins never credit a recharge), so buys don't hang on test order. */
    /** The first TextView under v (v included) showing exactly text, or null. */
    public static android.view.View findText(android.view.View v, String text) {
        // contentEquals compares the shown CharSequence, so styled text matches too. The search is
        // depth first with children in index order, and the first match wins.
        if (v instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) v).getText())) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                android.view.View found = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void setBalance(String uid, int coins) {
        // The users map is a private field of AccountRoutes, read by reflection. uid must be a key
        // in it; the balance property is overwritten in place.
        java.util.Map<String, com.google.gson.JsonObject> users = ReflectionHelpers.getField(AccountRoutes.of(DevServer.shared()), "users");
        users.get(uid).addProperty("balance", coins);
    }

    /** Signs in through the app's own login request and session, as the password page does. */
    public static UserLoginBean signInAs(String account, String password) throws Exception {
        // load returns the parsed BdwxResponse to this thread, so the session is set up before
        // signInAs returns.
        BdwxResponse response = new DataLoader(Looper.getMainLooper()).load(RequestType.ACT, 7001,
                UrlBuilder.getLoginUrl(account, password, ""), BdwxResponse.class);
        // Any code other than 0 fails the test before the session is touched.
        assertEquals(0, response.getCode());
        // The result goes through UserLoginBean.getIns and UserSession.login just as the app's own
        // login does. The current user is returned so callers can read its token or UID.
        UserSession.login(UserLoginBean.getIns(response.getResult()));
        return UserSession.getCurrentUser();
    }

    private static LoginActivity passwordPage() {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first 1500 ms of simulated time let the screen's delayed setup run before q2 is
        // clicked; the second lets the click's effect settle before the fields are used.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(R.id.q2).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        return activity;
    }

    private static void signIn(LoginActivity activity, String account, String password) {
        ((EditText) activity.findViewById(R.id.pt)).setText(account);
        ((EditText) activity.findViewById(R.id.pw)).setText(password);
        // Only fills the fields and clicks; callers wait for the outcome with await.
        activity.findViewById(R.id.q1).performClick();
    }

    @Test
    public void accountAndPasswordSignIn() throws Exception {
        final LoginActivity activity = passwordPage();
        signIn(activity, "reader", "secret123");
        // A successful sign-in finishes the screen, so isFinishing marks the end of the login.
        await(activity::isFinishing);

        assertTrue(UserSession.isLoggedIn());
        // A fresh UserLoginDao reads what was stored. Its UID and token must equal the session's,
        // so the login is persisted and not only held in memory.
        UserLoginBean stored = new UserLoginDao().loadLoginBean();
        assertNotNull(stored);
        assertEquals(UserSession.getUid(), stored.getUID());
        assertEquals(UserSession.getCurrentUser().getToken(), stored.getToken());
    }

    @Test
    public void wrongPasswordKeepsUserSignedOut() throws Exception {
        final LoginActivity activity = passwordPage();
        signIn(activity, "reader", "wrongpass");
        // Any toast ends the wait; its text must then be string xe, with the screen still open and
        // nobody signed in.
        await(() -> ShadowToast.getLatestToast() != null);

        assertEquals(activity.getString(R.string.xe), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void phoneAndSmsCodeSignIn() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ((EditText) activity.findViewById(R.id.sw)).setText("13800000001");
        activity.findViewById(R.id.t0).performClick();
        final AccountRoutes routes = AccountRoutes.of(DevServer.shared());
        // The server records a code for the number once the request arrives, and the wait polls
        // AccountRoutes until that happens.
        await(() -> routes.smsCode("13800000001") != null);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        ((EditText) activity.findViewById(R.id.sz)).setText(routes.smsCode("13800000001"));
        activity.findViewById(R.id.q1).performClick();
        await(activity::isFinishing);
        assertTrue(UserSession.isLoggedIn());
    }

    @Test
    public void weChatSignInThroughItsCallbackActivity() throws Exception {
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        activity.findViewById(R.id.rb).performClick();
        // The started intent is taken from the application's shadow, and it must name
        // WXEntryActivity.
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), answer.getComponent().getClassName());
        // Starting WXEntryActivity with that same intent carries the WeChat path through without
        // any WeChat app; the test then waits for LoginActivity to finish.
        Robolectric.buildActivity(WXEntryActivity.class, answer).setup();
        await(activity::isFinishing);

        assertTrue(UserSession.isLoggedIn());
        // The toast is string ok formatted with string a19.
        assertEquals(activity.getString(R.string.ok, activity.getString(R.string.a19)), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void silentSignInAtStartKeepsTheStoredUser() throws Exception {
        // signInAs stores the login; clearing the in-memory user next leaves only the stored copy
        // for the task to find.
        String uid = signInAs("reader", "secret123").getUID();
        ReflectionHelpers.setStaticField(UserSession.class, "currentUser", null);
        final UserLoginBean[] got = new UserLoginBean[1];
        // Only success is recorded; a failure leaves got[0] null, so the await below times out.
        new UserLoginTask(new com.baidu.shucheng.ui.login.LoginCallback() {
            public void onLoginSucceeded(UserLoginBean bean) {
                got[0] = bean;
            }

            public void onLoginFailed(int code, String message) {
            }
        }).execute();
        await(() -> got[0] != null);
        // Both the callback's bean and the session must carry the uid from the stored sign-in.
        assertEquals(uid, got[0].getUID());
        assertEquals(uid, UserSession.getUid());
    }
}
