/*
 * Robolectric tests of the reader's popup menus: settings, composing, brightness, auto-read
 * progress, theme, colour picker, search and text selection. Each test clicks views and checks
 * what reaches SettingPrefs, the shared ReaderConfig and, in the native-graphics tests, the page
 * of an open TextViewerActivity. ReaderConfig is one Observable for the whole run, so setUp clears
 * its observers and adds one that appends each update argument to relayouts; tests read the last
 * entry to see which layout mode a change asked for. Reader-level tests open a generated txt book
 * through TextReaderTest helpers, reach private fields and the private showMenu by reflection, and
 * let the paused main looper run by frames.
 */
package com.baidu.shucheng.setting.popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.baidu.pandareader.engine.layout.style.ReadStyle;
import com.baidu.shucheng.setting.theme.Theme;
import com.baidu.shucheng.setting.theme.ThemeStore;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.text.textpanel.ReaderConfig;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.setting.power.SavePower;
import com.nd.android.pandareader.dudu.R;
import com.baidu.shucheng91.bookread.text.TextReaderTest;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.TextDraw;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

/**
 * The reader's setting popups: each change is stored and reaches the reading style, which tells
 * its observers (the page drawer) to lay out again.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ReaderPopupsTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * Holds the generated book files and the picked picture. JUnit deletes the folder after each
     * test, and newFile fails if the name already exists within a test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once for the class, before any setUp.
     */
    @BeforeClass
    public static void startServer() {
        devserver.DevServer.shared(); // before the app's API hosts are first read (they are read once)
    }

    private Activity activity;
    /**
     * The argument of every ReaderConfig notification, in order; tests look only at the last one.
     */
    private final List<Object> relayouts = new ArrayList<Object>();
    private final Observer observer = new Observer() {
        @Override
        public void update(Observable o, Object arg) {
            relayouts.add(arg);
        }
    };

    @Before
    public void setUp() {
        ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        // Settings go back to their defaults before the activity is built, so font size, layout
        // preset and theme start from the values the assertions assume.
        SettingPrefs.getInstance().resetSettings();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ReaderConfig outlives each test. Clearing it drops the recorders and other observers
        // left from earlier tests before this test's recorder is added.
        ReaderConfig.getInstance().deleteObservers();
        ReaderConfig.getInstance().addObserver(observer);
    }

    /** ReaderConfig is one object for the whole test run: its paints go back to the default settings for the next reader test. */
    @After
    public void restoreReaderLook() {
        SettingPrefs.getInstance().resetSettings();
        // The paints are rebuilt after the reset so they take the default values. The order
        // matters: applying them first would keep this test's font size and colours.
        ReaderConfig.getInstance().applyPaints();
        com.baidu.shucheng91.bookread.text.textpanel.pagecache.BackgroundDrawer.refresh();
    }

    private static void idle() {
        // In PAUSED looper mode, posted work runs only when the main looper is idled. This runs
        // every task that is due now.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A settings popup on the bare activity with no second argument, a no-op listener and the
     * shared ReaderConfig. It is shown and idled so its views exist and any posted work has run.
     */
    private ReaderSettingsPopupMenu settingsMenu() {
        ReaderSettingsPopupMenu menu = new ReaderSettingsPopupMenu(activity, null);
        menu.setListener(new RecordingListener());
        menu.setConfig(ReaderConfig.getInstance());
        menu.show();
        idle();
        return menu;
    }

    @Test
    public void settingsPopupChangesFontSizeLayoutAndPageTurn() {
        ReaderSettingsPopupMenu menu = settingsMenu();
        int size = SettingPrefs.getFontSize();
        int textSize = ReaderConfig.getInstance().getTextSize();

        // One "+" click raises the stored font size by exactly one, grows the config's text size,
        // updates the size label (a9c) and sends a MODE_ONE relayout.
        menu.findView(R.id.a9d).performClick();
        assertEquals(size + 1, SettingPrefs.getFontSize());
        assertTrue(ReaderConfig.getInstance().getTextSize() > textSize);
        assertEquals(Integer.toString(size + 1), ((TextView) menu.findView(R.id.a9c)).getText().toString());
        assertEquals(ReadStyle.MODE_ONE, relayouts.get(relayouts.size() - 1));

        // Layout preset 1 (from the default 3): the line spacing the page drawer reads follows it.
        int spacing = SettingPrefs.getLineSpacing();
        menu.findView(R.id.a9h).performClick();
        assertEquals(1, SettingPrefs.getFormatType());
        assertNotEquals(spacing, SettingPrefs.getLineSpacing());
        assertTrue(menu.findView(R.id.a9h).isSelected());

        // Page-turn row 2 carries mode 0, the scroll mode the page drawer checks.
        menu.colorList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        // The row list is measured and laid out at 1000×100 first. Before layout it has no
        // children, and getChildAt would return null.
        menu.colorList.layout(0, 0, 1000, 100);
        // The arguments are the item view, its position and its id; position 2 is the third row.
        menu.colorList.performItemClick(menu.colorList.getChildAt(2), 2, 2);
        assertEquals(0, SettingPrefs.getTurnMode());
        assertTrue(SettingPrefs.isScrollMode());
    }

    private static Object field(Object o, String name) throws Exception {
        // getDeclaredField looks only at the runtime class itself, not its superclasses, so the
        // field must be declared there or NoSuchFieldException is thrown.
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** The reader open on a new txt book of the given file name (with room on the card for its caches). */
    private TextViewerActivity openTxt(String name) throws Exception {
        // Fakes the root file system as having 1 << 20 = 1,048,576 blocks in total, free and
        // available, so the reader's cache-space check passes.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // Each test passes its own file name because TemporaryFolder.newFile refuses a name that
        // already exists.
        File book = TextReaderTest.writeBook(tmp.newFile(name), "UTF-8");
        return TextReaderTest.reader(TextReaderTest.openFrom(book.getPath())).get();
    }

    /** The reader's own settings popup on an open txt book: the page is laid out and painted anew. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readerFollowsItsSettingsPopup() throws Exception {
        TextViewerActivity reader = openTxt("set.txt");
        TextDraw page = (TextDraw) field(reader, "readPanel");
        // showMenu is private. Calling it is the same path a tap in the middle of the page takes
        // to open the main menu.
        java.lang.reflect.Method showMenu = TextViewerActivity.class.getDeclaredMethod("showMenu");
        showMenu.setAccessible(true);
        showMenu.invoke(reader);
        TextReaderTest.frames(reader, 3);
        ((ReaderMainPopupMenu) field(reader, "moreMenu")).findView(R.id.rmm_setting).performClick();
        TextReaderTest.frames(reader, 3);
        // The reader keeps the settings popup in settingsMenu; the custom composing popup is in
        // settingMenu, one letter shorter.
        ReaderSettingsPopupMenu menu = (ReaderSettingsPopupMenu) field(reader, "settingsMenu");
        assertTrue(menu.isShowing());

        // Larger letters, then the tight layout preset: each time the first page holds less text.
        long end = page.getCurrentPage().getEndOffset();
        // Six "+" clicks make the change large enough that the first page surely ends earlier than
        // it did before.
        for (int i = 0; i < 6; i++) {
            menu.findView(R.id.a9d).performClick();
        }
        TextReaderTest.frames(reader, 10);
        // The paint's text size matches the stored font size one to one, e.g. a stored 24 gives a
        // paint size of 24.
        assertEquals(SettingPrefs.getFontSize(), (int) ReaderConfig.getInstance().getPaint().getTextSize());
        long larger = page.getCurrentPage().getEndOffset();
        // The message shows both end offsets if the check fails.
        assertTrue(larger + " < " + end, larger < end);
        menu.findView(R.id.a9h).performClick();
        TextReaderTest.frames(reader, 10);
        assertTrue(page.getCurrentPage().getEndOffset() < larger);
        // After relayout the first page still starts at the beginning of the book.
        assertEquals(0L, page.getCurrentPage().getStartOffset());

        // Page-turn row 3 (shift): the reader turns pages with that turner from now on.
        assertFalse(field(page, "pageTurner") instanceof com.baidu.pandareader.engine.curl.ShiftPageTurn);
        menu.colorList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        menu.colorList.layout(0, 0, 1000, 100);
        menu.colorList.performItemClick(menu.colorList.getChildAt(3), 3, 3);
        TextReaderTest.frames(reader, 3);
        // Before the click the turner was checked not to be ShiftPageTurn, so this check proves
        // the row click replaced it.
        assertTrue(field(page, "pageTurner") instanceof com.baidu.pandareader.engine.curl.ShiftPageTurn);

        // The light-blue swatch: the page is painted on that theme's background.
        showMenu.invoke(reader);
        ((ReaderMainPopupMenu) field(reader, "moreMenu")).findView(R.id.rmm_setting).performClick();
        // The swatches are direct children of the a9l row on the popup's first page; index 2 is
        // the third swatch.
        android.widget.LinearLayout swatches = (android.widget.LinearLayout) menu.firstPage.findViewById(R.id.a9l);
        swatches.getChildAt(2).performClick();
        TextReaderTest.frames(reader, 3);
        // The page is drawn into an off-screen bitmap of its own size. The pixel two in from the
        // bottom-left corner is where the test expects bare background.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        page.draw(new android.graphics.Canvas(shot));
        // Colours are compared as hex strings so a failure prints readable ARGB values.
        assertEquals(Integer.toHexString(Theme.lightThemes[2].getBgColor()),
                Integer.toHexString(shot.getPixel(2, page.getHeight() - 2)));

        // The kraft-paper swatch: the reader paints the text in that theme's colour; the popup closes.
        showMenu.invoke(reader);
        ((ReaderMainPopupMenu) field(reader, "moreMenu")).findView(R.id.rmm_setting).performClick();
        swatches.getChildAt(4).performClick();
        TextReaderTest.frames(reader, 3);
        // Index 4 of the light themes is the kraft-paper swatch clicked above; its key must now be
        // the stored day theme.
        Theme kraft = Theme.lightThemes[4];
        assertEquals(kraft.getKey(), ThemeStore.getTheme(true).getKey());
        // The paint's colour is the text colour, so it must equal the theme's back colour value.
        assertEquals(kraft.getBackColorValue(), ReaderConfig.getInstance().getPaint().getColor());
        assertFalse(menu.isShowing());

        // Custom layout (a9k) opens the reader's composing popup; wider side margins leave less text per page.
        showMenu.invoke(reader);
        ((ReaderMainPopupMenu) field(reader, "moreMenu")).findView(R.id.rmm_setting).performClick();
        menu.findView(R.id.a9k).performClick();
        TextReaderTest.frames(reader, 3);
        ReadSettingPopupMenu composing = (ReadSettingPopupMenu) field(reader, "settingMenu");
        assertTrue(composing.isShowing());
        long before = page.getCurrentPage().getEndOffset();
        SeekBar side = (SeekBar) composing.findView(R.id.rsp_side_bar);
        // setProgress reports a change with fromUser false. The listener is then called directly
        // with true, the way a drag by the user reports it.
        side.setProgress(60);
        shadowOf(side).getOnSeekBarChangeListener().onProgressChanged(side, 60, true);
        TextReaderTest.frames(reader, 10);
        assertTrue(page.getCurrentPage().getEndOffset() < before);

        // The font button opens the font screen; the font picked there reaches the open reader (action.refreshFont).
        File font = new File(com.nd.android.pandareaderlib.util.storage.StoragePaths.getWritableFilePath(
                com.baidu.shucheng91.setting.Typeface.TypefaceManager.fontDirectory), "DejaVuSerif.ttf");
        // The font directory may not exist yet in a fresh environment.
        font.getParentFile().mkdirs();
        // REPLACE_EXISTING lets the copy succeed when the file is left over from an earlier run.
        java.nio.file.Files.copy(getClass().getResourceAsStream("/settings/DejaVuSerif.ttf"), font.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        // The composing popup is closed before the main menu is opened again.
        composing.dismiss();
        showMenu.invoke(reader);
        ((ReaderMainPopupMenu) field(reader, "moreMenu")).findView(R.id.rmm_setting).performClick();
        menu.findView(R.id.a9e).performClick();
        // Robolectric starts no real services. The download service is built here, and its binder
        // is registered for bindService before the font screen is set up, so a bind made while
        // that screen is created gets this binder.
        com.baidu.shucheng91.download.DownloadManagerService downloads = Robolectric.buildService(
                com.baidu.shucheng91.download.DownloadManagerService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new android.content.ComponentName(
                RuntimeEnvironment.getApplication(), downloads.getClass()), downloads.onBind(new android.content.Intent()));
        // The font screen is built from the intent the reader itself started after the font button
        // (a9e) was clicked.
        Activity fonts = Robolectric.buildActivity(com.baidu.shucheng91.setting.Typeface.TypefaceActivity.class,
                shadowOf(reader).getNextStartedActivity()).setup().get();
        idle();
        android.widget.ListView list = (android.widget.ListView) fonts.findViewById(R.id.e0);
        for (int i = 0; i < list.getAdapter().getCount() - 1; i++) {
            // Each entry named DejaVuSerif is clicked. The loop does not break, so duplicate
            // entries would each be clicked.
            if ("DejaVuSerif".equals(((com.baidu.shucheng91.setting.Typeface.TypefaceEntity) list.getAdapter().getItem(i)).getName())) {
                list.performItemClick(null, i, i);
            }
        }
        android.graphics.Typeface picked = com.baidu.shucheng91.setting.Typeface.TypefaceManager.loadTypeface("DejaVuSerif");
        // Right after the pick, the reader's paint still has the old face; the change lands only
        // once frames run.
        assertNotEquals(picked, ReaderConfig.getInstance().getPaint().getTypeface());
        android.graphics.Bitmap oldFace = android.graphics.Bitmap.createBitmap(page.getWidth(), page.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        // The page is captured in the old font before any frame runs, for comparison afterwards.
        page.draw(new android.graphics.Canvas(oldFace));
        TextReaderTest.frames(reader, 3);
        // assertSame passes only if loadTypeface returns the very instance the reader put on its
        // paint.
        assertSame(picked, ReaderConfig.getInstance().getPaint().getTypeface());
        // The bitmap from the swatch check has the page's size and is reused for the new frame.
        page.draw(new android.graphics.Canvas(shot));
        assertFalse("the shown page is drawn in the new font", shot.sameAs(oldFace));
        // The font lies outside the temporary folder, so JUnit does not remove it; it is deleted
        // here only when the test reaches this line.
        font.delete();
    }

    /** The reader's main menu, as a tap in the middle of the page shows it. */
    private static ReaderMainPopupMenu mainMenu(TextViewerActivity reader) throws Exception {
        // Looked up on every call, because getDeclaredMethod returns a new Method object that must
        // be made accessible each time.
        java.lang.reflect.Method showMenu = TextViewerActivity.class.getDeclaredMethod("showMenu");
        showMenu.setAccessible(true);
        showMenu.invoke(reader);
        TextReaderTest.frames(reader, 3);
        return (ReaderMainPopupMenu) field(reader, "moreMenu");
    }

    /** The reader's settings popup, opened from its main menu. */
    private static ReaderSettingsPopupMenu readerSettings(TextViewerActivity reader) throws Exception {
        mainMenu(reader).findView(R.id.rmm_setting).performClick();
        TextReaderTest.frames(reader, 3);
        return (ReaderSettingsPopupMenu) field(reader, "settingsMenu");
    }

    private static android.graphics.Bitmap shot(View view) {
        // The view must already be laid out; a width or height of 0 makes createBitmap throw
        // IllegalArgumentException.
        android.graphics.Bitmap shot = android.graphics.Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                android.graphics.Bitmap.Config.ARGB_8888);
        view.draw(new android.graphics.Canvas(shot));
        return shot;
    }

    /** Title row and status bar switched off in the advanced settings' reading screen: back in the reader the page is laid out without them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void readUiBarsReachTheOpenReader() throws Exception {
        TextViewerActivity reader = openTxt("bars.txt");
        TextDraw page = (TextDraw) field(reader, "readPanel");
        // The page end and a picture of the page are taken with both bars shown, as the baseline.
        long end = page.getCurrentPage().getEndOffset();
        android.graphics.Bitmap before = shot(page);
        readerSettings(reader).secondPage.findViewById(R.id.a9s).performClick();
        // The intent is kept so the result can be sent back to the reader for that same request
        // later.
        android.content.Intent settings = shadowOf(reader).getNextStartedActivityForResult().intent;
        Activity setting = Robolectric.buildActivity(com.baidu.shucheng91.setting.Setting.class, settings).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2)); // the screen's double-tap guard
        setting.findViewById(R.id.ew).performClick();
        Activity bars = Robolectric.buildActivity(com.baidu.shucheng91.setting.SettingReadUIActivity.class,
                shadowOf(setting).getNextStartedActivity()).setup().get();
        // a15 and a17 are the two toggles that switch off the title row and the status bar.
        bars.findViewById(R.id.a15).performClick();
        bars.findViewById(R.id.a17).performClick();
        bars.finish();
        setting.finish();
        // The result is RESULT_CANCELED, yet the page must still be laid out again. The reader
        // re-reads these settings on return whatever the result code is.
        shadowOf(reader).receiveResult(settings, Activity.RESULT_CANCELED, null);
        TextReaderTest.frames(reader, 10);
        // Without the bars, more text fits on the first page, so its end offset grows.
        assertTrue(page.getCurrentPage().getEndOffset() > end);
        assertFalse(shot(page).sameAs(before));
    }

    /** The settings popup's "more" (a9m) opens the theme popup: a grid background, then a gallery picture cropped by the crop app, become the page's background. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void themePopupFromTheReaderSetsTheBackground() throws Exception {
        TextViewerActivity reader = openTxt("theme.txt");
        TextDraw page = (TextDraw) field(reader, "readPanel");
        readerSettings(reader).findView(R.id.a9m).performClick();
        TextReaderTest.frames(reader, 3);
        ThemePopupMenu theme = (ThemePopupMenu) field(reader, "themeMenu");
        assertTrue(theme.isShowing());
        android.widget.GridView grid = (android.widget.GridView) theme.dayPage.findViewById(R.id.a9x);
        // The grid is given a 1000×1000 size and laid out so its cells exist before the click.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        TextReaderTest.frames(reader, 3);
        assertFalse(theme.isShowing());
        // The check uses the day list, so it relies on the reset settings starting in day mode.
        assertEquals(Integer.toHexString(Theme.dayBackgrounds[1].getBgColor()),
                Integer.toHexString(shot(page).getPixel(2, page.getHeight() - 2)));

        // A picture: the gallery's pick goes to the crop app, whose result is the new background.
        readerSettings(reader).findView(R.id.a9m).performClick();
        TextReaderTest.frames(reader, 3);
        theme.dayPage.findViewById(R.id.a9y).performClick();
        // The background button (a9y) opens the gallery with ACTION_PICK for a result.
        org.robolectric.shadows.ShadowActivity.IntentForResult pick = shadowOf(reader).getNextStartedActivityForResult();
        assertEquals(android.content.Intent.ACTION_PICK, pick.intent.getAction());
        File picture = tmp.newFile("red.png");
        // A solid opaque red 40×60 picture, written as PNG at quality 100.
        android.graphics.Bitmap red = android.graphics.Bitmap.createBitmap(40, 60, android.graphics.Bitmap.Config.ARGB_8888);
        red.eraseColor(0xffff0000);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            red.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Sending the picked file's uri back makes the reader start the crop request that is read
        // next.
        shadowOf(reader).receiveResult(pick.intent, Activity.RESULT_OK, new android.content.Intent().setData(android.net.Uri.fromFile(picture)));
        org.robolectric.shadows.ShadowActivity.IntentForResult crop = shadowOf(reader).getNextStartedActivityForResult();
        // The crop request names its output file in EXTRA_OUTPUT. The test writes the picture
        // there itself, as the crop app would, before sending RESULT_OK.
        File cropped = new File(((android.net.Uri) crop.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT)).getPath());
        java.nio.file.Files.copy(picture.toPath(), cropped.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        shadowOf(reader).receiveResult(crop.intent, Activity.RESULT_OK, new android.content.Intent());
        TextReaderTest.frames(reader, 5);
        // ffff0000 is opaque red, the colour of the whole picture, so any pixel of the cropped
        // background shows it.
        assertEquals("ffff0000", Integer.toHexString(shot(page).getPixel(2, page.getHeight() - 2)));
        cropped.delete();
    }

    /** A tap while the pages turn by themselves opens the auto-read popup: "+" scrolls faster and reads on past the pages laid out at the start, "-" slower, its last button stops them. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void autoReadPopupSetsTheSpeedAndStops() throws Exception {
        // The scroll style is set before the book opens, so the reader starts auto-reading in it.
        SettingPrefs.setPageTurnStyle(0); // pixel scrolling
        TextViewerActivity reader = openTxt("auto.txt");
        TextDraw page = (TextDraw) field(reader, "readPanel");
        mainMenu(reader).findView(R.id.rmm_auto_read).performClick();
        TextReaderTest.frames(reader, 3);
        assertTrue(page.isAutoReading());
        // A tap in the middle of the page during auto-reading shows the speed popup without
        // stopping the reading.
        ReadProgressMenu speed = centreTap(reader, page);
        assertTrue(speed.isShowing());
        assertTrue(page.isAutoReading());
        int delay = SettingPrefs.getRollSpeedDelay();
        // The scroll speed before any "+" click, measured by the same method as the later values.
        int slow = scrolled(reader, page);
        for (int i = 0; i < 6; i++) {
            speed.findView(R.id.a6v).performClick();
        }
        // A faster speed means a shorter roll delay.
        assertTrue(SettingPrefs.getRollSpeedDelay() < delay);
        int fast = scrolled(reader, page);
        assertTrue(slow + " px, then " + fast, fast > slow);
        // Up to 20 rounds of 900 ms of looper time (18 s in all) are allowed for the page to
        // scroll past offset 1000, beyond the pages laid out when the book opened.
        for (int i = 0; i < 20 && page.getCurrentPage().getStartOffset() <= 1000; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(900));
            TextReaderTest.frames(reader, 1);
        }
        assertTrue("at " + page.getCurrentPage().getStartOffset(), page.getCurrentPage().getStartOffset() > 1000);
        speed = centreTap(reader, page); // the popup closed itself after 5 s
        for (int i = 0; i < 6; i++) {
            speed.findView(R.id.a6t).performClick();
        }
        assertTrue(scrolled(reader, page) < fast);
        TextReaderTest.frames(reader, 3);
        View popup = speed.findView(R.id.a6q); // the speed shown mid-page goes after a second, and its dark box with it
        // A pixel value of 0 is fully transparent, so the dark box behind the speed text is gone.
        assertEquals(0, shot(popup).getPixel(popup.getWidth() / 2, popup.getHeight() / 2));
        speed.findView(R.id.a71).performClick();
        TextReaderTest.frames(reader, 3);
        // The popup's last button (a71) stops the auto-reading, closes the popup and shows the
        // toast checked below.
        assertFalse(page.isAutoReading());
        assertFalse(speed.isShowing());
        assertEquals("已停止自动阅读：按像素滚动", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    private static ReadProgressMenu centreTap(TextViewerActivity reader, TextDraw page) throws Exception {
        // A tap: down and up at the same point 50 ms apart, in the middle of the page.
        long t = android.os.SystemClock.uptimeMillis();
        float x = page.getWidth() / 2f, y = page.getHeight() / 2f;
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TextReaderTest.frames(reader, 3);
        // The auto-read speed popup is the reader's progressMenu field.
        return (ReadProgressMenu) field(reader, "progressMenu");
    }

    /** Pixels the page scrolled in half a second, the most of two tries (one may turn to the next page). */
    private static int scrolled(TextViewerActivity reader, TextDraw page) throws Exception {
        int most = 0;
        for (int i = 0; i < 2; i++) {
            // scrollOffset falls as the page scrolls on, so from minus its new value is the
            // distance; e.g. 120 falling to 80 gives 40. A try that crosses to the next page can
            // give a small or negative difference, and Math.max keeps the larger try.
            int from = page.scrollOffset;
            TextReaderTest.frames(reader, 5);
            most = Math.max(most, from - page.scrollOffset);
        }
        return most;
    }

    /** The brightness popup's "Eye care" lays a warm filter over the reader's page, and takes it off again. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eyeCareFiltersTheReadersPage() throws Exception {
        TextViewerActivity reader = openTxt("eye.txt");
        View content = reader.findViewById(android.R.id.content);
        // The bottom-left pixel of the whole content view, taken before the filter, as the
        // baseline.
        int plain = shot(content).getPixel(2, content.getHeight() - 2);
        mainMenu(reader).findView(R.id.rmm_bright).performClick();
        TextReaderTest.frames(reader, 3);
        View eyeCare = null;
        // The brightness popup is its own window, so every window's views are searched for the
        // eye-care button a78; the last match wins.
        for (View root : android.view.WindowManagerGlobal.getInstance().getWindowViews()) {
            eyeCare = root.findViewById(R.id.a78) != null ? root.findViewById(R.id.a78) : eyeCare;
        }
        eyeCare.performClick();
        TextReaderTest.frames(reader, 3);
        int filtered = shot(content).getPixel(2, content.getHeight() - 2);
        // A warm filter lowers the blue component; both colours are printed in hex if the check
        // fails.
        assertTrue(Integer.toHexString(plain) + " " + Integer.toHexString(filtered),
                android.graphics.Color.blue(filtered) < android.graphics.Color.blue(plain));
        eyeCare.performClick();
        TextReaderTest.frames(reader, 3);
        // Toggling again restores the exact original pixel, so no filter is left behind.
        assertEquals(plain, shot(content).getPixel(2, content.getHeight() - 2));
    }

    /** The reader's main menu over an open book: its window has no background of its own, the page shows through. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void menuWindowLeavesThePageVisible() throws Exception {
        View window = mainMenu(openTxt("see.txt")).getWindow().getDecorView();
        // An alpha of 0 at the window's centre means the menu window draws nothing there itself.
        assertEquals(0, android.graphics.Color.alpha(shot(window).getPixel(window.getWidth() / 2, window.getHeight() / 2)));
    }

    /** Page-turn rows: each label's row turns pages with the turner of that name; in the scroll and slide-up modes a tap low on the page reads on. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pageTurnRowsTurnAsLabelledAndTapsTurnInVerticalModes() throws Exception {
        TextViewerActivity reader = openTxt("rows.txt");
        TextDraw page = (TextDraw) field(reader, "readPanel");
        // Each pair is a row's label string id and the simple class name of the page turner that
        // row must install.
        Object[][] rows = {{R.string.a0s, "SimplePageTurn"}, {R.string.a0u, "CurlPageTurn"},
                {R.string.a0t, "CompositePageTurn"}, {R.string.a0w, "SlidePageTurn"}};
        for (Object[] row : rows) {
            ReaderSettingsPopupMenu menu = readerSettings(reader);
            menu.colorList.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
            menu.colorList.layout(0, 0, 1000, 100);
            int i = 0;
            // The row index is found by matching the label text against the adapter's items, so
            // the test does not depend on the row order.
            while (!reader.getString((Integer) row[0]).equals(menu.colorList.getAdapter().getItem(i))) {
                i++;
            }
            menu.colorList.performItemClick(menu.colorList.getChildAt(i), i, i);
            // The popup is dismissed before the frames, so the page runs with the new turner on
            // its own.
            menu.dismiss();
            TextReaderTest.frames(reader, 5);
            assertEquals(row[1], field(page, "pageTurner").getClass().getSimpleName());
        }
        // For each mode, 0 and then 3, a fresh reader is opened after the mode is stored.
        for (int mode : new int[] {0, 3}) {
            SettingPrefs.setTurnMode(mode);
            TextViewerActivity again = openTxt("tap" + mode + ".txt");
            TextDraw view = (TextDraw) field(again, "readPanel");
            for (int tap = 0; tap < 2; tap++) {
                long t = android.os.SystemClock.uptimeMillis();
                float x = view.getWidth() / 2f;
                // The tap goes at 90% of the page height, low on the page, where these modes read
                // on.
                float y = view.getHeight() * 0.9f;
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
                TextReaderTest.frames(again, 15);
            }
            // After two taps, the shown page no longer starts at the beginning of the book.
            assertTrue("mode " + mode, view.getCurrentPage().getStartOffset() > 0);
        }
    }

    /** "Tap turns to the next page" (advanced settings): a tap on the page's left third goes forward too. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void leftTapTurnsForwardWhenSet() throws Exception {
        TextViewerActivity reader = openTxt("tap.txt");
        TextDraw page = (TextDraw) field(reader, "readPanel");
        leftTap(reader, page);
        // With the default setting, a left tap on the first page stays at offset 0.
        assertEquals(0L, page.getCurrentPage().getStartOffset());

        SettingPrefs.setPageTurnAlwaysNext(true);
        long end = page.getCurrentPage().getEndOffset();
        leftTap(reader, page);
        // The new page starts at or after the old page's end, so it turned forward.
        assertTrue(page.getCurrentPage().getStartOffset() >= end);
    }

    private static void leftTap(Activity reader, View page) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float y = page.getHeight() / 2f;
        // Ten pixels from the left edge at half height, inside the left third on any usual page
        // width.
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, y, 0));
        TextReaderTest.frames(reader, 15);
    }

    @Test
    public void fontSizeStopsAtTheBounds() {
        ReaderSettingsPopupMenu menu = settingsMenu();
        // Sixty clicks are more than enough to reach the top from the default size.
        for (int i = 0; i < 60; i++) {
            menu.findView(R.id.a9d).performClick();
        }
        // The font size stops at 60 and the "+" button (a9d) is disabled; on the way down it stops
        // at 12 and "-" (a9b) is disabled, so the range is 12..60.
        assertEquals(60, SettingPrefs.getFontSize());
        assertFalse(menu.findView(R.id.a9d).isEnabled());
        for (int i = 0; i < 60; i++) {
            menu.findView(R.id.a9b).performClick();
        }
        assertEquals(12, SettingPrefs.getFontSize());
        assertFalse(menu.findView(R.id.a9b).isEnabled());
    }

    @Test
    public void indentToggleAndSwatchReachTheStyle() {
        ReaderSettingsPopupMenu menu = settingsMenu();
        // First-line indent is on in the default settings; the a9q toggle on the second page turns
        // it off, and the style's indent becomes 0.
        assertTrue(SettingPrefs.isFirstLineIndent());
        menu.secondPage.findViewById(R.id.a9q).performClick();
        assertFalse(SettingPrefs.isFirstLineIndent());
        assertEquals(0, ReaderConfig.getInstance().getFirstLineIndent());

        // The third swatch of the day list becomes the day theme the reader paints with.
        boolean day = SettingPrefs.isDayMode();
        // The expected theme depends on the current mode: a light theme in day mode, a dark one at
        // night.
        Theme chosen = day ? Theme.lightThemes[2] : Theme.darkThemes[2];
        android.widget.LinearLayout swatches = (android.widget.LinearLayout) menu.firstPage.findViewById(R.id.a9l);
        swatches.getChildAt(2).performClick();
        assertEquals(chosen.getKey(), ThemeStore.getTheme(day).getKey());
        // A theme change sends MODE_TWO, unlike the MODE_ONE that font and spacing changes send.
        assertEquals(ReadStyle.MODE_TWO, relayouts.get(relayouts.size() - 1));
    }

    @Test
    public void customComposingPopupStoresSpacing() {
        // In MODE_DRAG each progress change is stored at once, without waiting for the finger to
        // lift.
        ReadSettingPopupMenu menu = new ReadSettingPopupMenu(activity, ReadSettingPopupMenu.MODE_DRAG);
        // ReaderConfig as the listener means the changes reach the style and notify the recorder.
        menu.setListener(ReaderConfig.getInstance());
        menu.show();
        idle();
        // With format type 4 stored, the line spacing follows the custom vertical space: progress
        // 33 gives 33 for both.
        SettingPrefs.setFormatType(4);
        SeekBar line = (SeekBar) menu.findView(R.id.rsp_line_bar);
        shadowOf(line).getOnSeekBarChangeListener().onProgressChanged(line, 33, true);
        assertEquals(33, SettingPrefs.getCustomizedVSpace());
        assertEquals(33, SettingPrefs.getLineSpacing());
        SeekBar side = (SeekBar) menu.findView(R.id.rsp_side_bar);
        shadowOf(side).getOnSeekBarChangeListener().onProgressChanged(side, 25, true);
        assertEquals(25, SettingPrefs.getLeftRightPadding());
        // The side-margin change is also a MODE_ONE relayout.
        assertEquals(ReadStyle.MODE_ONE, relayouts.get(relayouts.size() - 1));
    }

    @Test
    public void releaseModeAppliesOnlyWhenLetGo() {
        // In MODE_RELEASE a progress change alone stores nothing; the value is stored only in
        // onStopTrackingTouch.
        ReadSettingPopupMenu menu = new ReadSettingPopupMenu(activity, ReadSettingPopupMenu.MODE_RELEASE);
        menu.setListener(ReaderConfig.getInstance());
        menu.show();
        idle();
        SeekBar bar = (SeekBar) menu.findView(R.id.rsp_paragraph_bar);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        int before = SettingPrefs.getCustomizedParagraphSpace();
        bar.setProgress(40);
        l.onProgressChanged(bar, 40, true);
        // After onProgressChanged(40) the stored paragraph space still has its old value.
        assertEquals(before, SettingPrefs.getCustomizedParagraphSpace());
        l.onStopTrackingTouch(bar);
        assertEquals(40, SettingPrefs.getCustomizedParagraphSpace());
    }

    @Test
    public void brightnessPopupSetsWindowAndSetting() {
        final List<Boolean> eyeCare = new ArrayList<Boolean>();
        // Every onSelected value from the popup's eye-care toggle is recorded.
        BrightnessPopupMenu menu = new BrightnessPopupMenu(activity, new PopupListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSelected(boolean selected) {
                eyeCare.add(selected);
            }
        });
        menu.show();
        idle();
        SeekBar bar = (SeekBar) menu.findView(R.id.a75);
        SeekBar.OnSeekBarChangeListener l = shadowOf(bar).getOnSeekBarChangeListener();
        // Starting a drag turns off following the system brightness before any value changes.
        l.onStartTrackingTouch(bar);
        assertFalse(SettingPrefs.isFollowSystemBrightness());
        bar.setProgress(128);
        l.onProgressChanged(bar, 128, true);
        l.onStopTrackingTouch(bar);
        assertEquals(128, SettingPrefs.getScreenBrightness());
        // The window brightness is the 0–255 setting scaled to 0..1: 128 / 255 ≈ 0.502, checked
        // within 0.1.
        assertEquals(128 / 255f, activity.getWindow().getAttributes().screenBrightness, 0.1f);

        menu.findView(R.id.a78).performClick();
        assertTrue(SettingPrefs.isEyeProtect());
        assertEquals(Boolean.TRUE, eyeCare.get(0));

        // The a79 button sets keep-screen-on mode 3.
        menu.findView(R.id.a79).performClick();
        assertEquals(3, com.baidu.shucheng91.setting.power.BrightnessHelper.getKeepScreenOnMode());
    }

    @Test
    public void powerSavingModeKeepsBrightnessPerState() throws Exception {
        // Nothing in the app stores power saving as the mode yet, so the test writes it into the
        // settings file SettingPrefs reads.
        java.lang.reflect.Field field = SettingPrefs.class.getDeclaredField("sp");
        field.setAccessible(true);
        // The field is static, so it is read with a null target.
        android.content.SharedPreferences stored = (android.content.SharedPreferences) field.get(null);
        // commit writes synchronously, so getMode reads the new value on the next line.
        stored.edit().putInt("mode", SavePower.MODE_POWER_SAVE).commit();
        try {
            assertEquals(SavePower.SAVE_POWER_MODE, SettingPrefs.getMode());
            BrightnessPopupMenu menu = new BrightnessPopupMenu(activity, null);
            menu.saveBrightness(77);
            SavePower saver = SavePower.getInstance();
            int state = saver.getCurrentMode();
            // The slot for the current state: state 1 uses the second brightness, state 3 the
            // third, and any other state the first.
            int slot = state == 1 ? saver.getSecondBrightness() : state == 3 ? saver.getThirdBrightness()
                    : saver.getFirstBrightness();
            assertEquals(77, slot);
            assertEquals(77, menu.getCurrentBrightness());
            // In power-saving mode, saving 77 touches only the state's slot, not the general
            // screen brightness.
            assertNotEquals(77, SettingPrefs.getScreenBrightness());
        } finally {
            // The mode key is removed in finally so later tests do not run in power-saving mode,
            // even after a failure.
            stored.edit().remove("mode").commit();
        }
    }

    @Test
    public void autoReadSpeedAndStyleSetTheScrollDelay() {
        final List<String> calls = new ArrayList<String>();
        // Each callback is recorded as a string, so the test can check which ones fired and in
        // what order.
        ReadProgressMenu menu = new ReadProgressMenu(activity, new ProgressCallback() {
            public void onConfirm(boolean scanLocal) {
                calls.add("confirm");
            }

            public void onProgressChanged(int value) {
                calls.add("value" + value);
            }

            public void onScanModeChanged(int newMode) {
                calls.add("mode" + newMode);
            }

            public void onProgressStart() {
                calls.add("start");
            }

            public void onProgressEnd() {
                calls.add("end");
            }
        });
        menu.show();
        idle();
        int delay = SettingPrefs.getRollSpeedDelay();
        // One "+" (a6v) click moves the stored speed value to 55 and shortens the delay; the last
        // callback is "end".
        menu.findView(R.id.a6v).performClick();
        assertEquals(55, SettingPrefs.getRollSpeedValue());
        assertTrue(SettingPrefs.getRollSpeedDelay() < delay);
        assertEquals("end", calls.get(calls.size() - 1));

        // Style "page" (1) keeps its own speed, and the auto-read delay range of that style.
        menu.setScanMode(1);
        // setScanMode(1) stores page style 1, reports "mode1" and loads that style's own speed
        // value, 50.
        assertEquals(1, SettingPrefs.getPageTurnStyle());
        assertTrue(calls.contains("mode1"));
        assertEquals(50, SettingPrefs.getRollSpeedValue());
        // The page style's delay is 40000 − value × 36000 / 100; for 50 that is 40000 − 18000 =
        // 22000.
        assertEquals(40000 - 50 * 36000 / 100, SettingPrefs.getRollSpeedDelay());
        // Thirty "-" (a6t) clicks drive the value down to 0, where it stops.
        for (int i = 0; i < 30; i++) {
            menu.findView(R.id.a6t).performClick();
        }
        assertEquals(0, SettingPrefs.getRollSpeedValue());
    }

    @Test
    public void themePopupSavesBackgroundAndEditsColour() {
        ThemePopupMenu menu = new ThemePopupMenu(activity);
        menu.setReadStyle(ReaderConfig.getInstance());
        // picker[0] receives the day-mode flag and picker[1] the background-page flag from
        // onConfirm.
        final boolean[] picker = new boolean[2];
        final int[] changes = new int[1];
        menu.setListener(new RecordingListener() {
            @Override
            public void onSettingChanged() {
                changes[0]++;
            }

            @Override
            public void onConfirm(boolean dayMode, boolean backgroundPage) {
                picker[0] = dayMode;
                picker[1] = backgroundPage;
            }
        });
        menu.show();
        idle();
        boolean day = SettingPrefs.isDayMode();
        // The expected entry is the second item of the day or night background list, whichever
        // mode is current.
        Theme background = day ? Theme.dayBackgrounds[1] : Theme.nightBackgrounds[1];
        android.widget.GridView grid = (android.widget.GridView) menu.dayPage.findViewById(R.id.a9x);
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 1000);
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        // assertSame: ThemeStore hands back the same Theme object that sits in the array.
        assertSame(background, ThemeStore.getBackTheme(day));
        // One cell click gives exactly one onSettingChanged.
        assertEquals(1, changes[0]);

        // The edit-colour button (a9z) on the background page confirms with the current mode and
        // backgroundPage true.
        menu.dayPage.findViewById(R.id.a9z).performClick();
        assertEquals(day, picker[0]);
        assertTrue(picker[1]);
    }

    /** Colour picker (theme popup's "edit colour" on the background page): a touch on the wheel becomes the page's background at once, and the next page's. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void colourPickerTouchSetsThePagesBackground() throws Exception {
        TextViewerActivity reader = openTxt("pick.txt");
        TextDraw page = (TextDraw) field(reader, "readPanel");
        // The background colour before the change, to prove the pick made a difference.
        String before = Integer.toHexString(shot(page).getPixel(2, page.getHeight() - 2));
        readerSettings(reader).findView(R.id.a9m).performClick();
        TextReaderTest.frames(reader, 3);
        ((ThemePopupMenu) field(reader, "themeMenu")).dayPage.findViewById(R.id.a9z).performClick();
        TextReaderTest.frames(reader, 3);
        // The colour picker opens in its own window, so the shadow window manager's views are
        // searched for the wheel a96.
        org.robolectric.shadows.ShadowWindowManagerImpl windows = org.robolectric.shadow.api.Shadow.extract(reader.getWindowManager());
        View wheel = null;
        for (View root : windows.getViews()) {
            wheel = root.findViewById(R.id.a96) != null ? root.findViewById(R.id.a96) : wheel;
        }
        // The touch lands at a quarter of the wheel's width and half its height, off the centre.
        float cx = wheel.getWidth() / 4f;
        float cy = wheel.getHeight() / 2f;
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, cx, cy, 0));
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 10, android.view.MotionEvent.ACTION_UP, cx, cy, 0));
        TextReaderTest.frames(reader, 3);
        // The day background theme now holds the picked colour, and the page is painted with it at
        // once.
        String picked = Integer.toHexString(ThemeStore.getBackTheme(true).getBgColor());
        assertNotEquals(before, picked);
        assertEquals(picked, Integer.toHexString(shot(page).getPixel(2, page.getHeight() - 2)));

        ((View) wheel.getRootView().findViewById(R.id.dt)).performClick();
        long t = android.os.SystemClock.uptimeMillis();
        // A tap ten pixels from the right edge at half height turns to the next page; that page
        // must carry the same colour.
        float x = page.getWidth() - 10, y = page.getHeight() / 2f;
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        TextReaderTest.frames(reader, 15);
        assertTrue(page.getCurrentPage().getStartOffset() > 0);
        assertEquals(picked, Integer.toHexString(shot(page).getPixel(2, page.getHeight() - 2)));
    }

    /** In-book search: the keyboard's search action finds the word in a txt book; a result jumps there. */
    @Test
    public void bookSearchFindsTheWordAndJumpsToIt() throws Exception {
        // A temp file in the system temp directory, outside the TemporaryFolder, deleted at the
        // end.
        java.io.File book = java.io.File.createTempFile("search", ".txt");
        java.io.FileWriter w = new java.io.FileWriter(book);
        // "fox" appears on two lines, so two results are expected.
        w.write("Chapter 1\nThe fox ran.\nNothing here.\nThe fox slept.\n");
        w.close();
        final List<com.baidu.shucheng.reader.search.ChapterItem> picked = new ArrayList<>();
        BookSearchPopupMenu search = new BookSearchPopupMenu(activity,
                com.baidu.shucheng.reader.impl.InformationFactory.create(activity, book.getAbsolutePath(), new com.baidu.pandareader.engine.bean.HistoryData()),
                new SearchResultListener() {
                    public void onCleared() {
                    }

                    public void onMenuItemAction(com.baidu.shucheng.reader.search.ChapterItem item, int status) {
                        picked.add(item);
                    }
                });
        search.show();
        idle();
        android.widget.EditText input = (android.widget.EditText) search.findView(R.id.a8u);
        input.setText("fox");
        // The keyboard's search action starts the search; no button is pressed.
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously: up to 50 rounds of 100 ms sleep plus a looper idle, about
        // 5 s, until two results are listed.
        for (int wait = 0; wait < 50 && search.resultAdapter.getCount() < 2; wait++) {
            Thread.sleep(100);
            idle();
        }
        assertEquals(2, search.resultAdapter.getCount());
        ((android.widget.ListView) search.findView(R.id.a8y)).performItemClick(null, 1, 1);
        // Clicking position 1, the second result, gives the listener exactly one item whose text
        // contains the word.
        assertEquals(1, picked.size());
        assertTrue(picked.get(0).getText().contains("fox"));
        search.dismiss();
        book.delete();
    }

    /** Text selection popup: Share and Look up reach their actions (Copy: TextReaderTest, from the reader's long press). */
    @Test
    public void selectionPopupSharesAndLooksUp() {
        final List<String> calls = new ArrayList<>();
        ReaderActionPopup popup = new ReaderActionPopup(activity, new ReaderActionListener() {
            public void onSetMarkWithRange(com.baidu.pandareader.engine.render.PageItem c, boolean full, int offset) {
            }

            public void onSetMark(com.baidu.pandareader.engine.render.PageItem c) {
            }

            // the reader's bodies: onLookUp shares the quote, onShareText opens a web search for it
            public void onLookUp(String text, boolean full) {
                // The label-to-callback pairing is traced by the expected list: Share fires
                // onLookUp ("share …") and Look up fires onShareText ("search …").
                calls.add("share " + text);
            }

            public void onRemoveMark(com.baidu.pandareader.engine.render.PageItem c) {
            }

            public void onShareText(String text, boolean full) {
                calls.add("search " + text);
            }

            public void onDelete(com.baidu.pandareader.engine.render.PageItem c) {
            }
        });
        com.baidu.pandareader.engine.render.PageItem item = new com.baidu.pandareader.engine.render.PageItem();
        item.bookmark = new com.baidu.pandareader.engine.bean.ReadPosition();
        // The bookmark's extra is the selected text that both actions pass on.
        item.bookmark.setExtra("the fox");
        popup.setChapter(item);
        View content = popup.getContentView();
        clickLabelled(content, activity.getString(R.string.sel_share));
        clickLabelled(content, activity.getString(R.string.sel_look_up));
        // The order follows the clicks: Share first, then Look up.
        assertEquals("[share the fox, search the fox]", calls.toString());
    }

    private static void clickLabelled(View root, String label) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText matches views whose text contains the label, ignoring case, so exactly
        // one view in the popup may carry it.
        root.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(label, 1, found.size());
        // performClick returns true only when the view has a click listener, so a label that is
        // not wired fails here.
        assertTrue(label, found.get(0).performClick());
    }

    /** Records nothing but what a test overrides. */
    private static class RecordingListener implements ReaderActionListener2 {
        public void onSettingChanged() {
        }

        public void onShowSettingMenu() {
        }

        public void onOpenMenu() {
        }

        public void onOpenAdvancedSetting() {
        }

        public void onConfirm(boolean dayMode, boolean backgroundPage) {
        }

        public void onScreenModeChanged(boolean horizontal, boolean screenOn) {
        }

        public void onResetScreen() {
        }

        public void onOpenTypeface() {
        }

        public void onFollowSystemBrightness(boolean enabled) {
        }

        public void onShowBookmarks() {
        }
    }
}
