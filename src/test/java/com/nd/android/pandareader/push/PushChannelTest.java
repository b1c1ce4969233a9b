/*
 * Checks the push channel path under Robolectric: the channel manager picks a provider for the
 * device, the provider stores or clears a registration id, and receivers turn incoming vendor
 * intents into PUSH_PD broadcasts carrying push_type, push_from and push_custom_message. The
 * helpers read those broadcasts from the shadow application's record, so counts and indexes add up
 * across all sends within one test. The last test goes the other way: it sends PUSH_PD itself and
 * reads which activity the app's handling starts.
 */
package com.nd.android.pandareader.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;

import com.nd.android.pandareader.push.xiaomi.XiaomiPushProvider;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** Job 9: the push channel is picked, registers, and its receiver hands results on as PUSH_PD. */
@RunWith(RobolectricTestRunner.class)
public class PushChannelTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * Only broadcasts with this action are counted; the vendor intents that deliver sends have
     * other actions and are left out.
     */
    private static final String PUSH_PD = "com.nd.android.pandareader.action.PUSH_PD";

    private List<Intent> pushBroadcasts(Application app) {
        // The shadow records every intent passed to sendBroadcast, in send order and at the time
        // of sending, so an intent shows up here even before any receiver has run.
        List<Intent> all = Shadows.shadowOf(app).getBroadcastIntents();
        List<Intent> out = new java.util.ArrayList<>();
        for (Intent i : all) {
            if (PUSH_PD.equals(i.getAction())) {
                out.add(i);
            }
        }
        return out;
    }

    private void deliver(Application app, Intent intent) {
        app.sendBroadcast(intent);
        // Receivers run from the main looper, so it is idled before the caller checks what they
        // did.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void nonHuaweiDeviceRegistersWithXiaomiAndReportsTheId() {
        Application app = RuntimeEnvironment.getApplication();
        // The provider choice depends on the manufacturer, so the test first confirms the
        // simulated device is not a Huawei one.
        assertTrue(!"huawei".equalsIgnoreCase(Build.MANUFACTURER));
        PushChannelManager.init(app);
        PushChannel channel = PushChannelManager.getChannel();
        assertTrue(channel instanceof XiaomiPushProvider);
        assertNull(channel.getPushToken(app));
        assertNull(channel.getBindParams(app));

        channel.start(app);
        // a failed registration stores nothing
        deliver(app, new Intent(PushMessageReceiver.ACTION_COMMAND).putExtra("command",
                new MiPushCommandMessage("register", Collections.singletonList("id-1"), 70000001L)));
        // The command with a non-zero result code also sent no PUSH_PD broadcast.
        assertNull(channel.getPushToken(app));
        assertEquals(0, pushBroadcasts(app).size());

        deliver(app, new Intent(PushMessageReceiver.ACTION_COMMAND).putExtra("command",
                new MiPushCommandMessage("register", Arrays.asList("reg-42"), 0L)));
        // With result code 0, the first argument, reg-42, becomes the token, and the bind
        // parameters are that token behind &xiaomi_push_id=.
        assertEquals("reg-42", channel.getPushToken(app));
        assertEquals("&xiaomi_push_id=reg-42", channel.getBindParams(app));
        List<Intent> sent = pushBroadcasts(app);
        assertEquals(1, sent.size());
        // The registration is announced with push_type 0, while a clicked message carries 1.
        assertEquals(0, sent.get(0).getIntExtra("push_type", -1));
        assertEquals("xiaomi", sent.get(0).getStringExtra("push_from"));

        // with an id stored, starting again only announces it
        channel.start(app);
        // One more PUSH_PD makes two in all; nothing new was delivered, so this one comes from
        // start itself.
        assertEquals(2, pushBroadcasts(app).size());

        java.util.Map<String, String> extra = new java.util.HashMap<>();
        extra.put("url", "http://127.0.0.1/book?id=7");
        deliver(app, new Intent(PushMessageReceiver.ACTION_CLICKED).putExtra("message", new MiPushMessage(extra)));
        // Index 2, because the two registration announcements come first; the message's extra map
        // arrives as JSON text in push_custom_message.
        Intent click = pushBroadcasts(app).get(2);
        assertEquals(1, click.getIntExtra("push_type", -1));
        assertTrue(click.getStringExtra("push_custom_message").startsWith("{\"url\":\"http://127.0.0.1/book"));

        XiaomiPushProvider.unregisterPush(app);
        // Unregistering clears the stored id, so getPushToken returns null again.
        assertNull(channel.getPushToken(app));
    }

    @Test
    public void huaweiNotificationTapAndBaiduClickReachThePushReceiverAction() {
        Application app = RuntimeEnvironment.getApplication();
        // HuaweiClickActionActivity: the tapped notification's data after "arg=" is handed on
        android.net.Uri data = android.net.Uri.parse("pandareader://push?arg={\"url\":\"u1\"}");
        org.robolectric.Robolectric.buildActivity(
                com.nd.android.pandareader.push.huawei.HuaweiClickActionActivity.class,
                new Intent(Intent.ACTION_VIEW, data)).setup();
        // setup runs the activity's creation synchronously, so its broadcast is already recorded
        // without idling the looper.
        List<Intent> sent = pushBroadcasts(app);
        assertEquals(1, sent.size());
        assertEquals("huawei", sent.get(0).getStringExtra("push_from"));
        assertEquals(1, sent.get(0).getIntExtra("push_type", -1));
        assertEquals("{\"url\":\"u1\"}", sent.get(0).getStringExtra("push_custom_message"));

        // without "arg=" an empty message is handed on
        org.robolectric.Robolectric.buildActivity(
                com.nd.android.pandareader.push.huawei.HuaweiClickActionActivity.class,
                new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("pandareader://push"))).setup();
        // Index 1, because the first tap's broadcast is still at 0.
        assertEquals("{}", pushBroadcasts(app).get(1).getStringExtra("push_custom_message"));

        // the Baidu channel's receiver acts only once that channel was made
        Intent click = new Intent(com.baidu.android.pushservice.PushConstants.ACTION_NOTIFICATION_CLICK)
                .putExtra("custom_content", "{\"k\":1}");
        deliver(app, click);
        // Still two: before a BaiduPushChannel exists, the click intent yields no PUSH_PD.
        assertEquals(2, pushBroadcasts(app).size());
        new com.nd.android.pandareader.push.baidu.BaiduPushChannel();
        deliver(app, click);
        // Constructing the channel is enough. The same click intent now adds the third PUSH_PD, at
        // index 2, with push_from baiduCloud and custom_content passed through as the message.
        Intent baidu = pushBroadcasts(app).get(2);
        assertEquals("baiduCloud", baidu.getStringExtra("push_from"));
        assertEquals("{\"k\":1}", baidu.getStringExtra("push_custom_message"));
    }

    @Test
    public void clickedPushOpensHomeTheLinkOrTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        String[] messages = {
                "{\"apiname\":\"jump_customized_url\",\"url\":\"pandareader://app/bookdetail?bookId=1001\"}",
                "{\"apiname\":\"jump_comm_webview\",\"url\":\"http://127.0.0.1/page\"}",
                "not json"};
        java.util.List<Intent> opened = new java.util.ArrayList<>();
        for (String message : messages) {
            // Each message goes out as a clicked push (push_type 1). The looper is idled so the
            // receiver runs, and getNextStartedActivity takes one started intent per message, in
            // order.
            app.sendBroadcast(new Intent("com.nd.android.pandareader.action.PUSH_PD")
                    .putExtra("push_type", 1).putExtra("push_from", "xiaomi").putExtra("push_custom_message", message));
            ShadowLooper.idleMainLooper();
            opened.add(Shadows.shadowOf(app).getNextStartedActivity());
        }
        String main = com.baidu.shucheng.ui.main.MainActivity.class.getName();
        assertEquals(main, opened.get(0).getComponent().getClassName());
        // A jump_customized_url message opens MainActivity with the link as its data, here keeping
        // bookId=1001.
        assertEquals("1001", opened.get(0).getData().getQueryParameter("bookId"));
        assertEquals(main, opened.get(1).getComponent().getClassName());
        // A jump_comm_webview message also opens MainActivity, handing the page address over as
        // the open_url extra.
        assertTrue(opened.get(1).getStringExtra("open_url").startsWith("http://127.0.0.1/page"));
        // a message that is not understood opens the home screen
        assertEquals(main, opened.get(2).getComponent().getClassName());
        assertNull(opened.get(2).getData());
        assertNull(opened.get(2).getStringExtra("open_url"));
    }
}
