package com.baidu.shucheng91.payment;

import static com.baidu.shucheng.ui.account.SignInTest.await;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;
import static org.junit.Assert.assertEquals;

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
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareader.dudu.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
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

    @Test
    public void shortBalanceOpensRechargeWhosePayAnswersUnpaid() throws Exception {
        signInAs("reader", "secret123");
        final AccountRoutes routes = AccountRoutes.of(DevServer.shared());
        final int before = routes.balance("1001");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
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
            if (way.getTag() instanceof ChargePayWay && "wxpay".equals(((ChargePayWay) way.getTag()).getId())) {
                way.performClick();
            }
        }
        root.findViewById(R.id.nj).performClick();
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.nd.android.pandareader.wxapi.WXPayEntryActivity", weChat.getComponent().getClassName());
        Robolectric.buildActivity(com.nd.android.pandareader.wxapi.WXPayEntryActivity.class, weChat).setup();
        await(() -> host.getString(R.string.ei).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, routes.balance("1001"));
    }
}
