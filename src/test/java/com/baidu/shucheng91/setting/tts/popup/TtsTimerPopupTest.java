/*
 * Tests for the read-aloud popup TtsTimerPopupMenu, driven through TtsController. The first test
 * builds a controller on a bare activity with a stub settings callback. It picks the 30-minute
 * sleep timer, checks the time label and the panel, and moves the speed bar. The second test opens
 * a real reader through TextReaderTest and starts read-aloud by reflection. It picks a different
 * voice and drags the speed bar, checking that the controller keeps speaking. Both tests reach the
 * popup through findPopup, which reads the controller's private settingsDialog field.
 */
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
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

/** The reader's TTS settings popup: the sleep timer choice starts the controller's timer and shows its time; the speed bar sets the speed. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class TtsTimerPopupTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void startServer() {
        devserver.DevServer.shared(); // before the app's API hosts are first read (they are read once)
    }

    @Test
    public void timerChoiceStartsTheSleepTimer() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        SettingPrefs.getInstance().resetSettings();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The stub allows timed play, reports no armed timer and says the network is up, so a
        // timer choice is never refused.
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
        // The other collaborators are null. Only the settings popup is exercised here.
        TtsController controller = new TtsController(activity, null, settings, null, null);
        controller.showSettings();
        shadowOf(Looper.getMainLooper()).idle();
        TtsTimerPopupMenu popup = (TtsTimerPopupMenu) findPopup(controller);
        TextView time = (TextView) popup.findView(R.id.a_d);
        // Before any choice, the time label shows R.string.zf.
        assertEquals(activity.getString(R.string.zf), time.getText().toString());

        popup.showPanel(popup.timerPanel); // as the timer button does (its tap guard is shared app-wide)
        shadowOf(Looper.getMainLooper()).idle();
        ((RadioGroup) popup.findView(R.id.a_4)).check(R.id.a_6); // 30 minutes
        shadowOf(Looper.getMainLooper()).idle();
        // Thirty minutes show as 00:30, and the panel closes once the choice is made.
        assertEquals("00:30", time.getText().toString());
        assertTrue(popup.timerPanel.getVisibility() != android.view.View.VISIBLE);

        // the speed bar: a user's drag sets the speaking speed
        android.widget.SeekBar speed = (android.widget.SeekBar) popup.findView(R.id.a_b);
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(speed).getOnSeekBarChangeListener();
        speed.setProgress(7);
        l.onProgressChanged(speed, 7, true); // (pausing/resuming around the drag needs the reader's page drawer)
        assertEquals(7, controller.getProgress());

        // Cancelled so that the timer cannot fire during later tests.
        controller.cancelSleepTimer();
    }

    @org.junit.Rule
    public org.junit.rules.TemporaryFolder tmp = new org.junit.rules.TemporaryFolder();

    /** In the open reader, a voice tapped in the read-aloud popup is stored by the player, which speaks on with it; a speed drag reaches it too. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void voiceChosenInTheReaderReachesThePlayer() throws Exception {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        java.io.File book = com.baidu.shucheng91.bookread.text.TextReaderTest.writeBook(tmp.newFile("voice.txt"), "UTF-8");
        Activity reader = com.baidu.shucheng91.bookread.text.TextReaderTest.reader(
                com.baidu.shucheng91.bookread.text.TextReaderTest.openFrom(book.getPath())).get();
        java.lang.reflect.Method startTts = reader.getClass().getDeclaredMethod("startTts");
        startTts.setAccessible(true);
        startTts.invoke(reader); // the first start shows the voice panel
        com.baidu.shucheng91.bookread.text.TextReaderTest.frames(reader, 3);
        java.lang.reflect.Field f = reader.getClass().getDeclaredField("ttsController");
        f.setAccessible(true);
        TtsController controller = (TtsController) f.get(reader);
        TtsTimerPopupMenu popup = (TtsTimerPopupMenu) findPopup(controller);
        assertTrue(popup.isShowing());
        // a_f opens the online voice list. The frames let it load and lay out.
        popup.findView(R.id.a_f).performClick(); // the online voices
        com.baidu.shucheng91.bookread.text.TextReaderTest.frames(reader, 6);
        com.baidu.shucheng91.common.view.HorizontalListView voices =
                (com.baidu.shucheng91.common.view.HorizontalListView) popup.findView(R.id.a_i);
        assertTrue(popup.listAdapter.getCount() > 1);
        // Picks whichever voice is not current. For example, current 0 gives 1, and current 3
        // gives 0.
        int other = controller.getCurrentIndex() == 0 ? 1 : 0;
        voices.performItemClick(popup.listAdapter.getView(other, null, voices), other, other);
        com.baidu.shucheng91.bookread.text.TextReaderTest.frames(reader, 6);
        assertEquals(other, controller.getCurrentIndex());
        // Changing the voice must not stop the reading.
        assertTrue(controller.isSpeaking());

        android.widget.SeekBar speed = (android.widget.SeekBar) popup.findView(R.id.a_b);
        android.widget.SeekBar.OnSeekBarChangeListener l = shadowOf(speed).getOnSeekBarChangeListener();
        // Wraps the change in start and stop tracking calls, as a real drag does, so the pause and
        // resume around it run too.
        l.onStartTrackingTouch(speed);
        speed.setProgress(80);
        l.onProgressChanged(speed, 80, true);
        l.onStopTrackingTouch(speed);
        com.baidu.shucheng91.bookread.text.TextReaderTest.frames(reader, 6);
        assertEquals(80, controller.getProgress());
        assertTrue(controller.isSpeaking());
        // Stops the speech so it does not run on into other tests.
        controller.stop();
    }

    private static Object findPopup(TtsController controller) {
        try {
            java.lang.reflect.Field f = TtsController.class.getDeclaredField("settingsDialog");
            f.setAccessible(true);
            return f.get(controller);
        } catch (ReflectiveOperationException e) {
            // A missing or unreadable field fails the test with the reflection error as its cause.
            throw new AssertionError(e);
        }
    }
}
