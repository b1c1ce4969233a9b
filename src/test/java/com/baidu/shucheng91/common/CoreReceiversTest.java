/*
 * Sends two ordered SMS_SENT broadcasts to the app and checks the toast its receiver shows. With
 * result code Activity.RESULT_OK the latest toast must not carry the R.string.xc text, while with
 * result code 1 a toast with exactly that text must appear.
 */
package com.baidu.shucheng91.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.nd.android.pandareader.dudu.R;

import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Job 11: the manifest's SMS-sent receiver is reached by the SMS_SENT broadcast and tells failures. */
@RunWith(RobolectricTestRunner.class)
public class CoreReceiversTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Test
    public void smsSentFailureToastsAndSuccessDoesNot() {
        Application app = RuntimeEnvironment.getApplication();
        // The fifth argument is the initial result code, which the receiver reads through
        // getResultCode; RESULT_OK is -1.
        app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, Activity.RESULT_OK, null, null);
        // Idling the main looper runs the receiver before the assertion reads the toast.
        ShadowLooper.idleMainLooper();
        // This also passes when no toast was shown, since the latest text is then null.
        assertNotEquals(app.getString(R.string.xc), ShadowToast.getTextOfLatestToast());

        app.sendOrderedBroadcast(new Intent("SMS_SENT"), null, null, null, 1, null, null);
        ShadowLooper.idleMainLooper();
        // Requiring a toast first keeps the equality below from comparing against null.
        assertNotNull(ShadowToast.getLatestToast());
        assertEquals(app.getString(R.string.xc), ShadowToast.getTextOfLatestToast());
    }
}
