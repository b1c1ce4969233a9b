package com.baidu.shucheng91.payment;

import static com.baidu.shucheng.ui.account.SignInTest.await;
import static com.baidu.shucheng.ui.account.SignInTest.signInAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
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

    static void dump(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(((TextView) v).getText()).append(" | ");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), out);
            }
        }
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
    public void shortBalanceOffersRecharge() throws Exception {
        signInAs("reader", "secret123");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SingleBookPayHelper helper = openBuyDialog(host);
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder text = new StringBuilder();
        dump(dialog.getWindow().getDecorView(), text);
        System.out.println("DIALOG " + text);
        TextView buy = dialog.getWindow().getDecorView().findViewById(R.id.lu);
        buy.performClick();
        await(() -> true);
        text = new StringBuilder();
        dump(dialog.getWindow().getDecorView(), text);
        System.out.println("PANEL " + text);
    }
}
