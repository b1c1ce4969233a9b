/*
 * Robolectric tests tap rows on the settings screens and check each result through SettingPrefs
 * and through the code that reads that setting: the reader's scroll step, the shelf view, the
 * eye-rest interval, the read-UI paddings, the cache cleaner and MainActivity's start handler.
 * Settings live in a shared store, so setUp resets it and the scroll test resets it again when it
 * finishes. The main looper is paused. Tests move its clock forward by hand, and the tap helper
 * drains it after each click so that posted work runs before the asserts. Readers are opened
 * through TextReaderTest helpers, and private members are reached by reflection.
 */
package com.baidu.shucheng91.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.shucheng.ui.main.MainActivity;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.EyestrainManager;
import com.baidu.shucheng91.bookread.text.TextReaderTest;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.Rule;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Jobs of the advanced settings screen, its read-UI screen and the cache cleaner, each checked
 * through the code that reads the setting.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SettingScreenTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @BeforeClass
    public static void startServer() {
        devserver.DevServer.shared(); // before the app's API hosts are first read (they are read once)
    }

    /** Hours moved on per test, so the static double-tap stamp of an earlier test lies behind. */
    private static int runs;

    @Before
    public void setUp() {
        // Set before any setting is reset or read, so SettingPrefs and other app code that reads
        // ApplicationInit.appContext sees this test's application.
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        SettingPrefs.getInstance().resetSettings();
        // The hours grow with each test: the first test moves 1 hour, the second 2, the third 3.
        // This keeps each test's clock later than the clock reached by the test before it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(++runs));
    }

    /** Steps past the screen's one-second double-tap guard, then taps. */
    private static void tap(Activity activity, int id) {
        // Two seconds is more than the one-second guard, so two calls to tap inside one test are
        // both accepted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.findViewById(id).performClick();
        // Runs whatever the click posted to the main thread before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "Keep last line" (row f3) in the scroll turn mode: with it on, a tap's page step scrolls one line less, so the page's last line stays on screen. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void keepLastLineScrollsOneLineLess() throws Exception {
        // Registers 1<<20 (1,048,576) total, free and available blocks for the root path, so
        // storage checks made while the book opens find room.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = TextReaderTest.writeBook(new File(StoragePaths.getWritableFilePath("/temp"), "keep.txt"), "UTF-8");
        // Set before either reader opens, so both measured steps use the same turn mode.
        SettingPrefs.setTurnMode(0);
        try {
            // Baseline step, measured with f3 off because setUp reset the settings.
            int off = scrollStep(book);
            Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
            tap(setting, R.id.f3);
            assertTrue(SettingPrefs.isKeepOneLine());
            int[] line = new int[1];
            int on = scrollStep(book, line);
            // The step with the setting on must be larger, by between half a line and two lines.
            // For example, with off = -1000 and a line of 50, an on value between -975 and -900
            // passes. The failure message prints both offsets.
            assertTrue(off + " " + on, off < on && on - off >= line[0] / 2 && on - off <= line[0] * 2);
        } finally {
            SettingPrefs.getInstance().resetSettings(); // the settings' store outlives the test: later readers turn pages again
            book.delete();
        }
    }

    /** The scroll offset after one tap on the right of a freshly opened reader's page (negative: read on). */
    private static int scrollStep(File book, int... line) throws Exception {
        // Each call opens a fresh reader on the book, so the two measurements start from the same
        // page.
        TextViewerActivity reader = TextReaderTest.reader(TextReaderTest.openFrom(book.getPath())).get();
        android.view.ViewGroup content = reader.findViewById(android.R.id.content);
        // Assumes the page view is the first child of the content view's first child; a different
        // layout makes this cast fail.
        com.baidu.shucheng91.bookread.text.textpanel.TextDraw page = (com.baidu.shucheng91.bookread.text.textpanel.TextDraw)
                ((android.view.ViewGroup) content.getChildAt(0)).getChildAt(0);
        // Lets the reader lay out and draw before the touch.
        TextReaderTest.frames(reader, 5);
        long t = android.os.SystemClock.uptimeMillis();
        int x = page.getWidth() * 9 / 10, y = page.getHeight() * 9 / 10; // the far third, whichever way the mode splits it
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Gives the scroll that the tap started time to settle before the offset is read.
        TextReaderTest.frames(reader, 15);
        if (line.length > 0) {
            // Line height is text size plus line spacing, read from private fields after the tap
            // so that it matches the page that was measured.
            line[0] = intField(page, "textSize") + intField(page, "lineSpacing");
        }
        // Read before finish, while the page still holds the offset.
        int offset = page.scrollOffset;
        reader.finish();
        return offset;
    }

    /**
     * getDeclaredField searches only the object's own class, not its superclasses. A missing name
     * throws NoSuchFieldException.
     */
    private static int intField(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(o);
    }

    @Test
    public void eachRowTogglesItsOwnSettingAndTick() {
        // All rows start off here, because setUp reset the settings.
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        assertFalse(SettingPrefs.isPageTurnAlwaysNext());
        assertFalse(SettingPrefs.isKeepLastLine());

        // Each row must change only its own setting and tick, so after every tap the other rows
        // are checked as well.
        tap(setting, R.id.f1);
        // Row f1 is the "tap turns to next page" row with tick f2; the gesture code reads it.
        assertTrue(SettingPrefs.isPageTurnAlwaysNext());
        assertTrue(((CheckBox) setting.findViewById(R.id.f2)).isChecked());
        assertFalse(SettingPrefs.isKeepLastLine());
        assertFalse(((CheckBox) setting.findViewById(R.id.f4)).isChecked());

        tap(setting, R.id.f3);
        // Row f3 is "keep the last line" with tick f4, read by the page layout as isKeepLastLine.
        assertTrue(SettingPrefs.isKeepLastLine());
        assertTrue(((CheckBox) setting.findViewById(R.id.f4)).isChecked());

        tap(setting, R.id.f5);
        assertTrue(SettingPrefs.isNeedOpenLastRead());
        assertTrue(((CheckBox) setting.findViewById(R.id.f6)).isChecked());

        // A second tap turns f1 back off and leaves f3 as it was.
        tap(setting, R.id.f1);
        assertFalse(SettingPrefs.isPageTurnAlwaysNext());
        assertFalse(((CheckBox) setting.findViewById(R.id.f2)).isChecked());
        assertTrue(SettingPrefs.isKeepLastLine());
    }

    /** Shelf view row: the dialog's choice is kept only on OK; the shelf reads it as isNeedLastRead. */
    @Test
    public void shelfViewChoiceIsSavedOnOk() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // After a reset the shelf shows the last-read view.
        assertTrue(SettingPrefs.isNeedLastRead());
        tap(setting, R.id.f7);
        com.baidu.shucheng91.common.widget.dialog.CommonDialog dialog =
                (com.baidu.shucheng91.common.widget.dialog.CommonDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.xo).performClick(); // the plain shelf
        // The cancel button is found by its label text R.string.e3. get(0) throws if no view
        // carries that text.
        java.util.ArrayList<View> cancel = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(cancel, setting.getString(R.string.e3), View.FIND_VIEWS_WITH_TEXT);
        cancel.get(0).performClick();
        // Cancel keeps the old choice, even though the plain shelf had been picked in the dialog.
        assertTrue(SettingPrefs.isNeedLastRead());

        tap(setting, R.id.f7);
        dialog = (com.baidu.shucheng91.common.widget.dialog.CommonDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.xo).performClick();
        // Only the positive button saves the choice. The idle lets the screen refresh its summary.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(SettingPrefs.isNeedLastRead());
        // Row f9's summary now shows the plain-shelf text.
        assertEquals(setting.getString(R.string.es), ((TextView) setting.findViewById(R.id.f9)).getText().toString());
    }

    @Test
    public void tapsInsideOneSecondAreIgnored() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        tap(setting, R.id.f5);
        // This click follows the earlier one without the two-second step, so it falls inside the
        // guard. Had it been taken, the setting would have flipped back to false.
        setting.findViewById(R.id.f5).performClick();
        assertTrue(SettingPrefs.isNeedOpenLastRead());
    }

    @Test
    public void eyeRestChoiceSetsTheReminderInterval() {
        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        // Calls the choice listener directly with index 2, without showing the dialog. A plain
        // Dialog stands in as the listener's argument.
        new ChoiceClickListener(setting).onClick(new android.app.Dialog(setting), 2);
        assertEquals(2, SettingPrefs.getEyestrainCumulate());
        // Index 2 in DELAY_OPTIONS is 30 * 60 * 1000 = 1,800,000 ms.
        assertEquals(30 * 60 * 1000L, EyestrainManager.DELAY_OPTIONS[SettingPrefs.getEyestrainCumulate()]);
        // Row fb's summary shows the third entry of the same array, so the label and the stored
        // index agree.
        assertEquals(setting.getResources().getStringArray(R.array.ae)[2],
                ((TextView) setting.findViewById(R.id.fb)).getText().toString());
    }

    @Test
    public void readUiBarsChangeThePagePadding() {
        // Read with both bars on, because of the reset, and before the screen changes anything.
        int withBar = SettingPrefs.getTopPadding();
        SettingReadUIActivity activity = Robolectric.buildActivity(SettingReadUIActivity.class).setup().get();
        assertTrue(activity.findViewById(R.id.a16).isSelected());

        // Turning off the chapter-name bar hides a13 and lowers the top padding by exactly 28. For
        // example, a top padding of 60 becomes 32.
        activity.findViewById(R.id.a15).performClick();
        assertFalse(SettingPrefs.isChapterNameControl());
        assertEquals(View.GONE, activity.findViewById(R.id.a13).getVisibility());
        assertEquals(withBar - 28, SettingPrefs.getTopPadding());

        activity.findViewById(R.id.a17).performClick();
        assertFalse(SettingPrefs.isReadDetailControl());
        // With the detail bar off as well, the bottom padding drops to match the top.
        assertEquals(SettingPrefs.getTopPadding(), SettingPrefs.getBottomPadding());
    }

    @Test
    public void clearCacheDeletesCachesAndKeepsTheOpenBook() throws Exception {
        File temp = new File(StoragePaths.getWritableFilePath("/temp"));
        File images = new File(StoragePaths.getWritableFilePath("/Images"));
        temp.mkdirs();
        images.mkdirs();
        File book = new File(temp, "open.txt");
        File junk = new File(temp, "chapter.tmp");
        File keptImage = new File(images, "default.jpg");
        File oldImage = new File(images, "cover1.jpg");
        // Removes leftovers from earlier runs, so that the baseline does not already count them.
        junk.delete();
        oldImage.delete();
        // The storage folders are shared, so the size is compared with what was there before.
        ClearCacheActivity.calculateCacheSize(book.getAbsolutePath(), book.getAbsolutePath());
        // The result is kept in a static field, not returned.
        long before = ClearCacheActivity.cacheSize;
        write(junk, 2000);
        write(book, 500);
        write(keptImage, 100);
        write(oldImage, 300);

        ClearCacheActivity.calculateCacheSize(book.getAbsolutePath(), book.getAbsolutePath());
        // 2300 = 2000 (chapter.tmp) + 300 (cover1.jpg). The 500-byte open book and the 100-byte
        // default.jpg are not counted.
        assertEquals(before + 2300, ClearCacheActivity.cacheSize);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClearCacheActivity.class);
        // Both extras name the open book, so the cleaner keeps it.
        intent.putExtra("absolutePath", book.getAbsolutePath());
        intent.putExtra("real_path", book.getAbsolutePath());
        ClearCacheActivity activity = Robolectric.buildActivity(ClearCacheActivity.class, intent).setup().get();
        activity.findViewById(R.id.ya).performClick();
        // The clearing finishes off the main thread. This polls up to 100 times, about 2 s in all,
        // draining the looper each time until the screen finishes.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.isFinishing());
        // Finishing with RESULT_OK tells the caller that the clear succeeded.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(junk.exists());
        assertFalse(oldImage.exists());
        assertTrue(book.exists());
        assertTrue(keptImage.exists());
    }

    /**
     * "Open last book at start": after a book was read and closed in the reader (which saves its
     * history), MainActivity's start handler (request 1220) reopens it only when row f5 is on.
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
    public void startReopensTheLastBookOnlyWhenSet() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        File book = new File(StoragePaths.getWritableFilePath("/temp"), "last.txt");
        book.getParentFile().mkdirs();
        TextReaderTest.writeBook(book, "UTF-8");
        // Opening the book and taking the reader through pause, stop and destroy records it as the
        // last read book.
        TextReaderTest.reader(TextReaderTest.openFrom(book.getAbsolutePath())).pause().stop().destroy();

        Setting setting = Robolectric.buildActivity(Setting.class).setup().get();
        tap(setting, R.id.f5);
        assertTrue(SettingPrefs.isNeedOpenLastRead());
        Intent reader = startScreenResult();
        assertEquals(TextViewerActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals(book.getAbsolutePath(), reader.getStringExtra("absolutePath"));

        tap(setting, R.id.f5);
        assertFalse(SettingPrefs.isNeedOpenLastRead());
        // With f5 off, no activity starts within the polling window.
        assertEquals(null, startScreenResult());
        book.delete();
    }

    /** MainActivity (built without onCreate: its classes.dex check stays) gets the start screen's result. */
    private static Intent startScreenResult() throws Exception {
        // get() without setup() leaves onCreate uncalled.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).get();
        // onActivityResult is protected, so it is called by reflection.
        java.lang.reflect.Method result = MainActivity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
        result.setAccessible(true);
        // Cleared so that an activity started earlier is not taken for the start handler's result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The handler is given no data intent.
        result.invoke(main, 1220, Activity.RESULT_OK, null);
        // Up to 50 rounds, each of 20 ms real sleep plus 100 ms of looper time. That is about 1 s
        // of wall time and 5 s of app time. Returns the first activity started.
        for (int i = 0; i < 50; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    private static File write(File file, int size) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // Writes size zero bytes, so each file's length is exactly the number the size assertion
        // adds up.
        out.write(new byte[size]);
        out.close();
        return file;
    }
}
