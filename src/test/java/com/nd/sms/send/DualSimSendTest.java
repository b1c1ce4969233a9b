/*
 * Robolectric tests that check that an SMS reaches the platform SmsManager through the different
 * send paths. The assertions read what the shadowed SmsManager recorded, and no message really
 * leaves the machine. The send paths covered are the manager DualSimManager builds, the fallback
 * provider picked for a HUAWEI phone, the HuaweiSmsSender failure path and the BaseSmsSender slot
 * path. DualSimManager's static instance is the only state carried between tests, and resetManager
 * clears it after each one.
 */
package com.nd.sms.send;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.telephony.SmsManager;

import com.baidu.shucheng91.util.DualSimManager;
import com.nd.dualsim.core.FallbackSimProvider;
import com.nd.dualsim.core.ServiceManagerHelper;
import com.nd.dualsim.core.SimSendable;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** Job 8: an SMS goes out through the provider DualSimManager picks, via the platform's SmsManager. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DualSimSendTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @After
    public void resetManager() {
        // Clearing the static field makes the next getInstance build a new manager, so a manager
        // built under one test's settings, such as the HUAWEI manufacturer, is not reused by a
        // later test.
        ReflectionHelpers.setStaticField(DualSimManager.class, "instance", null);
    }

    /**
     * All assertions on what was sent go through this shadow of the default SmsManager, which
     * keeps the parameters of the last send.
     */
    private static ShadowSmsManager smsShadow() {
        return org.robolectric.shadow.api.Shadow.extract(SmsManager.getDefault());
    }

    @Test
    public void sendsThroughThePlatformSmsManager() {
        Application app = RuntimeEnvironment.getApplication();
        DualSimManager manager = DualSimManager.getInstance(app);
        ArrayList<String> parts = new ArrayList<String>(Arrays.asList("PAY 6", "book 1002"));
        manager.sendTextMessage("10658", null, parts, null, null, 0);

        // A list of two parts is expected to arrive as one multipart send, with the same
        // destination and the parts in the same order.
        ShadowSmsManager.TextMultipartParams sent = smsShadow().getLastSentMultipartTextMessageParams();
        assertEquals("10658", sent.getDestinationAddress());
        assertEquals(parts, sent.getParts());
        assertEquals(1, manager.getState());
    }

    /** A HUAWEI phone without the maker's MSimSmsManager sends through the platform's SmsManager, and that choice is remembered. */
    @Test
    public void aMakerWithoutItsSchemeClassSendsThroughThePlatform() {
        // Set first in this test, so that the helper and the manager built below both see HUAWEI
        // as the maker.
        ShadowBuild.setManufacturer("HUAWEI");
        Application app = RuntimeEnvironment.getApplication();
        SimSendable provider = ServiceManagerHelper.getInstance(app).getDefaultProvider();
        assertTrue(provider instanceof FallbackSimProvider);

        DualSimManager manager = DualSimManager.getInstance(app);
        // getInstance is expected to have saved the chosen provider's class name under
        // dual_sim_name, which shows that the fallback choice is remembered.
        String saved = app.getSharedPreferences("nd_common_prefs", Context.MODE_PRIVATE).getString("dual_sim_name", null);
        assertEquals(FallbackSimProvider.class.getName(), saved);
        manager.sendTextMessage("10659", null, new ArrayList<String>(Arrays.asList("PAY 6")), null, null, 0);
        assertEquals("10659", smsShadow().getLastSentMultipartTextMessageParams().getDestinationAddress());
    }

    @Test
    public void emptyDestinationIsRefused() {
        DualSimManager manager = DualSimManager.getInstance(RuntimeEnvironment.getApplication());
        try {
            // An empty destination must throw IllegalArgumentException; if the call returns
            // normally, fail ends the test.
            manager.sendTextMessage("", null, new ArrayList<String>(Arrays.asList("x")), null, null, 0);
            fail("an SMS without a destination was sent");
        } catch (IllegalArgumentException expected) {
            // refused before anything is sent
        }
    }

    /** A HUAWEI phone whose multi-SIM manager can't send tells the pay page so through the sent intent. */
    @Test
    public void aHuaweiSendThatFailsIsReportedThroughTheSentIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array lets the anonymous receiver write the result code that the test
        // reads afterwards.
        final int[] result = { 0 };
        // The receiver listens for the same action as the sent PendingIntent, so it sees the
        // broadcast the sender fires and reads the result code attached to it.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                result[0] = getResultCode();
            }
        }, new IntentFilter("com.baidu.shucheng.ACTION_SEND_SMS"));
        ArrayList<PendingIntent> sent = new ArrayList<PendingIntent>(Arrays.asList(PendingIntent.getBroadcast(app, 0,
                new Intent("com.baidu.shucheng.ACTION_SEND_SMS"), PendingIntent.FLAG_IMMUTABLE)));
        new HuaweiSmsSender(app, "huawei").sendMultipartText("10658", null,
                new ArrayList<String>(Arrays.asList("PAY 6")), sent, null, 0);
        // Broadcasts are delivered on the main looper; without idling it, onReceive never runs and
        // result stays 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SmsManager.RESULT_ERROR_GENERIC_FAILURE, result[0]);
    }

    /** From Android 4.3, a slot with its own SMS service sends through it when SmsManager has no slot overload. */
    @Test
    public void aSlotSendWithoutTheSlotOverloadGoesThroughTheSlotHandle() {
        Application app = RuntimeEnvironment.getApplication();
        BaseSmsSender sender = new BaseSmsSender(app, "dual");
        // Slot 0 is given its own handle, built with null arguments, so that the slot-0 send below
        // has a slot service to go through.
        sender.slotHandles.put(0, new com.nd.sms.sim.SimSmsHandle(null, null));
        sender.sendMultipartText("10658", null, new ArrayList<String>(Arrays.asList("PAY 6")), null, null, 0);
        // The send is expected as a single-text send, not a multipart one, even though it was made
        // with a list of parts.
        assertEquals("10658", smsShadow().getLastSentTextMessageParams().getDestinationAddress());
    }
}
