package com.baidu.shucheng91.setting.tts.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.tts.TtsController;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.tts.TtsSettingCallback;
import com.nd.android.pandareader.dudu.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The reader's TTS settings popup: the sleep timer choice starts the controller's timer and shows its time; the speed bar sets the speed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TtsTimerPopupTest {

    @BeforeClass
    public static void startServer() {
        devserver.DevServer.shared(); // before the app's API hosts are first read (they are read once)
    }

    @Test
    public void timerChoiceStartsTheSleepTimer() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        SettingPrefs.getInstance().resetSettings();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TtsSettingCallback settings = new TtsSettingCallback() {
            public boolean startTimedPlay() {
                return true;
            }

            public boolean isTimerArmed() {
                return false;
            }

            public boolean isNetworkAvailable() {
                return true;
            }
        };
        TtsController controller = new TtsController(activity, null, settings, null, null);
        controller.showSettings();
        shadowOf(Looper.getMainLooper()).idle();
        TtsTimerPopupMenu popup = (TtsTimerPopupMenu) findPopup(controller);
        TextView time = (TextView) popup.findView(R.id.a_d);
        assertEquals(activity.getString(R.string.zf), time.getText().toString());

        popup.showPanel(popup.timerPanel); // as the timer button does (its tap guard is shared app-wide)
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) popup.findView(R.id.a_4)).check(R.id.a_6); // 30 minutes
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:30", time.getText().toString());
        assertTrue(popup.timerPanel.getVisibility() != android.view.View.VISIBLE);

        // the speed bar: a user's drag sets the speaking speed
        android.widget.SeekBar speed = (android.widget.SeekBar) popup.findView(R.id.a_b);
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(speed).getOnSeekBarChangeListener();
        speed.setProgress(7);
        l.onProgressChanged(speed, 7, true); // (pausing/resuming around the drag needs the reader's page drawer)
        assertEquals(7, controller.getProgress());

        controller.cancelSleepTimer();
    }

    private static Object findPopup(TtsController controller) {
        try {
            java.lang.reflect.Field f = TtsController.class.getDeclaredField("settingsDialog");
            f.setAccessible(true);
            return f.get(controller);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
