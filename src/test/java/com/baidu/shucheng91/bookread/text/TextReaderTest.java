/*
 * Drives the text reader end to end under Robolectric. Most tests write a small three-chapter book
 * into a temporary folder, ask BookOpener to open its path from a plain host activity, catch the
 * intent it starts, and build TextViewerActivity from that intent. The helpers share one rhythm:
 * frames sleeps briefly so background loaders can run, idles the paused main looper and draws the
 * decor view, and the other helpers repeat it until a page or a started intent appears. Tests then
 * read page offsets and text, toasts, popups, the clipboard and database rows. Some tests change
 * settings or static fields before a reader opens, so that setup has to come first.
 */
package com.baidu.shucheng91.bookread.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.pandareader.engine.layout2.TextPage;
import com.baidu.shucheng.reader.BookOpener;
import com.baidu.shucheng91.favorite.BookMarkDao;
import com.nd.android.pandareader.dudu.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;

/** A txt book opened as the app opens it (BookOpener -> TextViewerActivity), laid out, turned and reopened. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextReaderTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * A fresh root for each test; books and folders are created under it and removed after the
     * test, so file names such as "gone.txt" can repeat across tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void device() {
        // Registers 1 << 20 = 1,048,576 blocks as the total, free and available counts for "/", so
        // any StatFs query made while a book opens reports free space.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /**
     * Writes 3 chapters, each a heading line followed by 40 paragraph lines, encoded in the given
     * charset, so 123 lines in all; returns the same file so a call can be passed straight on.
     */
    public static File writeBook(File file, String charset) throws Exception {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), charset)) {
            for (int c = 1; c <= 3; c++) {
                // The heading line is the text tests look for at the start of a page, for example
                // chapter 1 at offset 0 or chapter 3 after a search.
                out.write("第" + c + "章 风起之时\n");
                for (int p = 1; p <= 40; p++) {
                    // Each paragraph names its chapter and paragraph number, so "第3章" matches
                    // every paragraph of chapter 3 and "第2章的第5段" matches exactly one line.
                    out.write("　　这是第" + c + "章的第" + p + "段。山间的风吹过古老的城墙，少年站在石阶上望着远方。\n");
                }
            }
        }
        return file;
    }

    /** Time passes as on a device: loader threads run, the looper runs, the screen draws a frame. */
    public static void frames(Activity activity, int count) throws InterruptedException {
        // A count of 0 does nothing, which is how touch releases at once for a plain tap.
        for (int i = 0; i < count; i++) {
            // Real time for loader threads, which the paused looper does not run.
            Thread.sleep(30);
            // Advances the shadow clock by 100 ms and runs every main-thread task due by then.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            View root = activity.getWindow().getDecorView();
            // Draws only once the window has been laid out, because Bitmap.createBitmap rejects a
            // zero width or height.
            if (root.getWidth() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The intent BookOpener started from a screen for this path, or null. */
    public static Intent openFrom(String path) throws InterruptedException {
        // A bare activity to start the reader from, as another screen of the app would.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookOpener.openBookPath(host, path);
        return startedFrom(host);
    }

    /** The intent a screen started (a book opened through BookOpener's pool), or null. */
    public static Intent startedFrom(Activity host) throws InterruptedException {
        // Gives up after 50 frames, about 1.5 s of real sleep and 5 s of looper time, and returns
        // null; the missing-file test relies on that null.
        for (int i = 0; i < 50; i++) {
            frames(host, 1);
            // getNextStartedActivity takes the intent off the application's queue, so each started
            // screen is returned once only.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    public static ActivityController<TextViewerActivity> reader(Intent intent) throws InterruptedException {
        // setup() runs the activity through create, start, resume and becoming visible before the
        // wait below.
        ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        TextViewerActivity activity = controller.get();
        // The null check comes first so hasNoCurrentPage is never called before the panel exists;
        // at most 60 frames are given for the first page.
        for (int i = 0; i < 60 && (activity.readPanel == null || activity.readPanel.hasNoCurrentPage()); i++) {
            frames(activity, 1);
        }
        assertNotNull("no page shown", activity.readPanel.getCurrentPage());
        return controller;
    }

    /**
     * Joins the page's lines with no separator, so startsWith on the result checks the first
     * line's text.
     */
    public static String text(PageLayout page) {
        StringBuilder b = new StringBuilder();
        for (TextPage line : page.getLines()) {
            b.append(line.getTextString());
        }
        return b.toString();
    }

    @Test
    public void openedTxtShowsItsFirstPage() throws Exception {
        File book = writeBook(tmp.newFile("book.txt"), "UTF-8");
        Intent intent = openFrom(book.getPath());
        // The opener must target TextViewerActivity and pass the path under the "absolutePath"
        // extra.
        assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(book.getPath(), intent.getStringExtra("absolutePath"));

        TextViewerActivity activity = reader(intent).get();
        PageLayout page = activity.readPanel.getCurrentPage();
        // A fresh book with no saved place opens at byte 0.
        assertEquals(0L, page.getStartOffset());
        assertTrue(text(page), text(page).startsWith("第1章 风起之时"));
    }

    @Test
    public void missingFileGivesItsToastAndNoReader() throws Exception {
        // The path is never created, so no reader intent arrives within startedFrom's 50 frames
        // and null comes back.
        assertNull(openFrom(new File(tmp.getRoot(), "gone.txt").getPath()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.j4), ShadowToast.getTextOfLatestToast());
    }

    /** A book that can no longer be read when the reader opens it (a folder in its place) is said so and closed. */
    @Test
    public void unreadableFileGivesItsToastAndClosesTheReader() throws Exception {
        // The file exists while BookOpener checks it and is then swapped for a folder of the same
        // name, so only the reader's own open fails.
        File book = writeBook(tmp.newFile("gone.txt"), "UTF-8");
        Intent intent = openFrom(book.getPath());
        assertTrue(book.delete() && book.mkdir());
        // Built directly instead of through reader(), which would assert that a page is shown.
        TextViewerActivity activity = Robolectric.buildActivity(TextViewerActivity.class, intent).setup().get();
        frames(activity, 20);
        assertTrue(activity.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.a04), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void onlineBookWithNoLocalFileOpensItsReader() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The file under this path is never created; with these options the opener still starts
        // the reader.
        BookOpener.openBookPathWithOptions(host, new File(tmp.getRoot(), "online.txt").getPath(), false, true, null);
        Intent intent = startedFrom(host);
        assertNotNull(intent);
        assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void gbkFileIsDetectedAndDecoded() throws Exception {
        // Same text as the UTF-8 book but GBK bytes, so the heading only matches if the reader
        // finds the charset by itself.
        File book = writeBook(tmp.newFile("gbk.txt"), "GBK");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        assertTrue(text(activity.readPanel.getCurrentPage()).startsWith("第1章 风起之时"));
    }

    @Test
    public void positionIsKeptAndTheBookReopensThere() throws Exception {
        File book = writeBook(tmp.newFile("keep.txt"), "UTF-8");
        ActivityController<TextViewerActivity> controller = reader(openFrom(book.getPath()));
        TextViewerActivity activity = controller.get();
        // The first page's end offset is the lower bound the turned-to page must reach.
        long firstEnd = activity.readPanel.getCurrentPage().getEndOffset();
        for (int i = 0; i < 3; i++) {
            // Each turn is given 10 frames to lay out and show before the next one is posted.
            activity.readPanel.postShowNext();
            frames(activity, 10);
        }
        long start = activity.readPanel.getCurrentPage().getStartOffset();
        assertTrue(start + " after " + firstEnd, start >= firstEnd);
        // Destroying the reader is what has to store the place; the reopen below must land on the
        // same start offset.
        controller.pause().stop().destroy();

        ActivityController<TextViewerActivity> again = reader(openFrom(book.getPath()));
        assertEquals(start, again.get().readPanel.getCurrentPage().getStartOffset());

        // A place jumped to (a page starting a paragraph) survives reopens each left at once: such a page is no
        // chapter head, which would save the chapter's start.
        new ReaderBrightnessListener(new ReaderMenuListener(again.get())).onValueSelected(40);
        frames(again.get(), 15);
        start = again.get().readPanel.getCurrentPage().getStartOffset();
        for (int i = 0; i < 3; i++) {
            // Each cycle destroys the reader straight after it opened, so the place saved each
            // time is the one it reopened at.
            again.pause().stop().destroy();
            again = reader(openFrom(book.getPath()));
            assertEquals(start, again.get().readPanel.getCurrentPage().getStartOffset());
        }
    }

    /** The second of four txt files of a folder is chapter 2 of 4 in the footer; the history row shows the part read. */
    @Test
    public void folderFileIsItsChapterAndTheHistoryKeepsThePercentRead() throws Exception {
        // Four sibling txt files; b.txt is second, so its zero-based chapter index is 1.
        File dir = tmp.newFolder("folder");
        for (String name : new String[] {"a", "b", "c", "d"}) {
            writeBook(new File(dir, name + ".txt"), "UTF-8");
        }
        File book = new File(dir, "b.txt");
        ActivityController<TextViewerActivity> controller = reader(openFrom(book.getPath()));
        TextViewerActivity activity = controller.get();
        assertEquals(1, activity.readPanel.getCurrentPage().getChapterIndex()); // drawn as 2/4
        // Jumps to a quarter of the file's length in bytes; the second argument stays 0 as in the
        // other jumpTo call.
        activity.readPanel.jumpTo(book.length() / 4, 0);
        frames(activity, 15);
        // Truncating cast: a start at 25.9% of the file gives 25, which must match the percent
        // text the history row shows.
        int percent = (int) (100f * activity.readPanel.getCurrentPage().getStartOffset() / book.length());
        controller.pause().stop().destroy();
        Activity history = Robolectric.buildActivity(com.baidu.shucheng91.favorite.FavoritesActivity.class).setup().get();
        // The list is found through the first child of the R.id.p_ view and then R.id.e0; row 0 is
        // expected to be the book just read.
        android.widget.ListView rows = ((android.view.ViewGroup) history.findViewById(R.id.p_)).getChildAt(0).findViewById(R.id.e0);
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(percent + "%", ((android.widget.TextView) row.findViewById(R.id.ke)).getText().toString());
    }

    private TextViewerActivity folderReader(String open) throws Exception {
        // Each calling test makes the "parts" folder once; creating it twice in one test would
        // fail.
        File dir = tmp.newFolder("parts");
        for (String name : new String[] {"a", "b", "c", "d"}) {
            writeBook(new File(dir, name + ".txt"), "UTF-8");
        }
        return reader(openFrom(new File(dir, open).getPath())).get();
    }

    /** A left tap on the first page of a folder's second file opens the file before it. */
    @Test
    public void backTurnOnAFolderFilesFirstPageOpensTheFileBefore() throws Exception {
        // The turn mode is stored before the reader opens so the new reader starts with it; the
        // last-page test sets the same value.
        com.baidu.shucheng91.setting.SettingPrefs.setTurnMode(2);
        TextViewerActivity activity = folderReader("b.txt");
        // A tap at one tenth of the width and half the height, on the left of the page, with no
        // hold.
        touch(activity, activity.readPanel.getWidth() / 10f, activity.readPanel.getHeight() / 2f, 0);
        frames(activity, 15);
        assertTrue(activity.bookPath, activity.bookPath.endsWith("a.txt"));
        assertEquals(0, activity.chapterIndex);
    }

    /** 上一章 and 下一章 in a folder's third file open the files before and after it. */
    @Test
    public void chapterButtonsOpenTheFolderFilesBeforeAndAfter() throws Exception {
        TextViewerActivity activity = folderReader("c.txt");
        // From c.txt, previous goes to b.txt; the two calls to next then go to c.txt and d.txt.
        activity.seekState.previous();
        frames(activity, 15);
        assertTrue(activity.bookPath, activity.bookPath.endsWith("b.txt"));
        activity.seekState.next();
        frames(activity, 15);
        activity.seekState.next();
        frames(activity, 15);
        assertTrue(activity.bookPath, activity.bookPath.endsWith("d.txt"));
        // d.txt is the fourth file, so both the activity's index and the page's index are 3.
        assertEquals(3, activity.chapterIndex);
        assertEquals(3, activity.readPanel.getCurrentPage().getChapterIndex());
    }

    /** The menu counts the folder's files as the book's chapters: the third of four is 3 / 4, as in the footer. */
    @Test
    public void theMenuCountsTheFolderFilesAsChapters() throws Exception {
        TextViewerActivity activity = folderReader("c.txt");
        // A tap in the middle opens the menu, which must exist before updateProgress fills its
        // text.
        touch(activity, activity.readPanel.getWidth() / 2f, activity.readPanel.getHeight() / 2f, 0);
        frames(activity, 3);
        activity.updateProgress();
        // pageText is read by reflection; "3 / 4" counts from 1, while chapterIndex for c.txt
        // counts from 0 and is 2.
        assertEquals("3 / 4", ((android.widget.TextView) org.robolectric.util.ReflectionHelpers.getField(activity.moreMenu,
                "pageText")).getText().toString());
    }

    /** 跳转 12 opens the page at 12% of the file on a whole character and says so. */
    @Test
    public void jumpToAPercentStartsOnACharacter() throws Exception {
        File book = writeBook(tmp.newFile("jump.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        // The first pages settle before the jump, as in the last-page test.
        frames(activity, 10);
        new ReaderBrightnessListener(new ReaderMenuListener(activity)).onValueSelected(12);
        frames(activity, 15);
        assertEquals("跳转：12%", ShadowToast.getTextOfLatestToast());
        PageLayout page = activity.readPanel.getCurrentPage();
        byte[] bytes = java.nio.file.Files.readAllBytes(book.toPath());
        // Integer target: a 10,000-byte file gives 10000 * 12 / 100 = 1200; the start may differ
        // by at most 2 bytes, within one UTF-8 Chinese character of 3 bytes.
        assertTrue(page.getStartOffset() + "", Math.abs(page.getStartOffset() - bytes.length * 12 / 100) < 3);
        // A UTF-8 continuation byte has 10 as its top two bits, so masked with 0xc0 it equals
        // 0x80; the page must not start on one.
        assertTrue(text(page), (bytes[(int) page.getStartOffset()] & 0xc0) != 0x80);
    }

    /** After a search hit only the result bar stays, and a tap on the right of the page beside it turns the page. */
    @Test
    public void besideTheSearchResultBarATapTurnsThePage() throws Exception {
        File book = writeBook(tmp.newFile("find.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        activity.openSearch();
        frames(activity, 3);
        android.widget.EditText input = (android.widget.EditText) activity.searchMenu.findView(R.id.a8u);
        input.setText("第2章的第5段");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView results = (android.widget.ListView) activity.searchMenu.findView(R.id.a8y);
        // Waits up to 50 frames for the background search to put a first hit into the list.
        for (int i = 0; i < 50 && results.getAdapter().getItem(0) == null; i++) {
            frames(activity, 1);
        }
        results.performItemClick(null, 0, 0);
        frames(activity, 15);
        long start = activity.readPanel.getCurrentPage().getStartOffset();
        // Ninety percent across and a third down lies on the page's right side, away from the bar.
        float x = activity.readPanel.getWidth() * 0.9f;
        float y = activity.readPanel.getHeight() / 3f;
        // A finger's taps go to the topmost window there, the bar's (the first-open hint may take the first two).
        for (int i = 0; i < 3 && activity.readPanel.getCurrentPage().getStartOffset() == start; i++) {
            long t = android.os.SystemClock.uptimeMillis();
            // Goes through the window system like a finger, not straight to readPanel as touch()
            // does.
            org.robolectric.shadows.ShadowUiAutomation.injectInputEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
            org.robolectric.shadows.ShadowUiAutomation.injectInputEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
            frames(activity, 15);
        }
        // The bar has to stay open while the page beside it turns.
        assertTrue(activity.searchMenu.isShowing());
        assertTrue(activity.readPanel.getCurrentPage().getStartOffset() > start);
    }

    /** The first-open hint shows over a new reader and is gone when the reader is destroyed. */
    @Test
    public void firstOpenHintGoesWithItsReader() throws Exception {
        // Clears the stored wizard flags so this reader counts as opened for the first time
        // whatever earlier tests did.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting_wizards", 0).edit().clear().commit();
        for (String cached : new String[] {"textViewerLrShown", "textViewerUdShown"}) {
            java.lang.reflect.Field field = com.baidu.shucheng91.common.guide.WizardManager.class.getDeclaredField(cached);
            field.setAccessible(true);
            // The two static fields are set to -1 alongside the cleared preferences, so values
            // kept in memory by earlier tests don't hide the hint.
            field.setInt(null, -1);
        }
        File book = writeBook(tmp.newFile("hint.txt"), "UTF-8");
        ActivityController<TextViewerActivity> controller = reader(openFrom(book.getPath()));
        // Fifty frames give the hint time to be posted and shown.
        frames(controller.get(), 50);
        java.lang.reflect.Field states = com.baidu.shucheng91.common.guide.WizardManager.class.getDeclaredField("wizardStates");
        states.setAccessible(true);
        // The window is reached through the static wizardStates map and the holder's windowRef; it
        // must still be referenced here for get() to return it.
        android.widget.PopupWindow hint = ((java.util.Map<?, com.baidu.shucheng91.common.guide.GuideHolder>) states.get(null))
                .get(com.baidu.shucheng91.common.guide.GuideType.text_viewer).windowRef.get();
        assertTrue(hint.isShowing());
        controller.pause().stop().destroy();
        // Destroying the reader alone must dismiss the hint.
        assertTrue(!hint.isShowing());
    }

    @Test
    public void bookmarkKeepsThePageHeadOnce() throws Exception {
        File book = writeBook(tmp.newFile("mark.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        // The first bookmark at the page head is taken and answered with the R.string.yi toast.
        assertTrue(activity.addBookmark());
        assertEquals(activity.getString(R.string.yi), ShadowToast.getTextOfLatestToast());
        // The same place again is refused.
        assertTrue(!activity.addBookmark());
        assertEquals(activity.getString(R.string.yj), ShadowToast.getTextOfLatestToast());
        BookMarkDao marks = new BookMarkDao();
        marks.open();
        // The cursor is closed by try-with-resources before the finally closes the DAO; exactly
        // one row proves the refused second call stored nothing.
        try (android.database.Cursor rows = marks.queryAllBookmarks()) {
            assertEquals(1, rows.getCount());
        } finally {
            marks.close();
        }
    }

    @Test
    public void pastTheLastPageTheMenuShows() throws Exception {
        File book = writeBook(tmp.newFile("end.txt"), "UTF-8");
        com.baidu.shucheng91.setting.SettingPrefs.setTurnMode(2);
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        // Another 15 frames let the first pages' layout settle before the jump.
        frames(activity, 15); // the first pages' layout settles before the jump
        // Jumping 200 bytes short of the end leaves little enough text that two turns reach the
        // last page and then go past it.
        activity.readPanel.jumpTo(book.length() - 200, 0);
        frames(activity, 15);
        for (int i = 0; i < 2; i++) {
            activity.readPanel.postShowNext();
            frames(activity, 10);
        }
        // The current page must end exactly at the file's length, that is, on the last page.
        assertEquals(book.length(), activity.readPanel.getCurrentPage().getEndOffset());
        // The null check comes first because the menu is only created when it is first shown.
        assertTrue(activity.moreMenu != null && activity.moreMenu.isShowing());
    }

    @Test
    public void menuShowsAndNightModeSwitches() throws Exception {
        File book = writeBook(tmp.newFile("menu.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        // A tap in the middle of the page opens the menu.
        touch(activity, activity.readPanel.getWidth() / 2f, activity.readPanel.getHeight() / 2f, 0);
        frames(activity, 3);
        assertTrue(activity.moreMenu.isShowing());
        // Reads the stored day mode first; the toggle must flip the stored value, whichever it
        // was.
        boolean day = com.baidu.shucheng91.setting.SettingPrefs.isDayMode();
        activity.toggleNightMode();
        assertEquals(!day, com.baidu.shucheng91.setting.SettingPrefs.isDayMode());
        activity.hideMenu();
        frames(activity, 3);
        assertTrue(!activity.moreMenu.isShowing());
    }

    @Test
    public void autoReadFromTheMenuTurnsByItself() throws Exception {
        File book = writeBook(tmp.newFile("auto.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        // The menu is shown first so the auto-read button can be found in it.
        activity.showMenu();
        frames(activity, 3);
        activity.moreMenu.findView(R.id.rmm_auto_read).performClick(); // default style and speed
        // After 10 frames, about 1 s of looper time, auto reading must already have moved past the
        // first page at offset 0.
        frames(activity, 10);
        assertTrue(activity.readPanel.isAutoReading());
        assertTrue(activity.readPanel.getCurrentPage().getStartOffset() > 0);
        // Stopped so the page doesn't keep turning.
        activity.readPanel.stopAutoRead();
    }

    @Test
    public void eyeRestScreenComesAfterTheChosenReadingTime() throws Exception {
        File book = writeBook(tmp.newFile("eyes.txt"), "UTF-8");
        // Off (index 0): reading starts no countdown.
        com.baidu.shucheng91.setting.SettingPrefs.setEyestrainCumulate(0);
        TextViewerActivity off = reader(openFrom(book.getPath())).get();
        frames(off, 3);
        assertTrue(!com.baidu.shucheng91.bookread.EyestrainManager.timerRunning);
        // Closes the first reader before the one that starts a countdown.
        off.finish();

        long[] delays = com.baidu.shucheng91.bookread.EyestrainManager.DELAY_OPTIONS;
        // The shared static array is changed for this test, so the old value is saved and put back
        // in the finally block.
        long kept = delays[1];
        delays[1] = 200; // 15 minutes, shortened for the test
        try {
            // Choosing index 1 makes the reader use the delay set just above.
            com.baidu.shucheng91.setting.SettingPrefs.setEyestrainCumulate(1);
            TextViewerActivity activity = reader(openFrom(book.getPath())).get();
            Intent eyes = null;
            // Checks after each frame, up to 40 frames, for a screen started by the reader.
            for (int i = 0; i < 40 && eyes == null; i++) {
                frames(activity, 1);
                eyes = shadowOf(activity).getNextStartedActivity();
            }
            assertEquals(com.baidu.shucheng91.bookread.EyestrainActivity.class.getName(), eyes.getComponent().getClassName());
        } finally {
            delays[1] = kept;
            // Also turns the countdown off again so readers in later tests start none.
            com.baidu.shucheng91.setting.SettingPrefs.setEyestrainCumulate(0);
        }
    }

    /** A touch on the page: held for hold frames (a long press selects text) and released. */
    private static void touch(TextViewerActivity activity, float x, float y, int hold) throws Exception {
        if (hold > 0) {
            // Real time, only before a long press; a plain tap with hold 0 skips it.
            Thread.sleep(1000); // the page takes long presses a second after it was drawn
        }
        // One down time for both events; the up is stamped 60 ms later.
        long t = android.os.SystemClock.uptimeMillis();
        activity.readPanel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // With hold 8 the finger stays down for 8 frames, 800 ms of looper time, long enough to
        // count as a long press; hold 0 releases at once.
        frames(activity, hold);
        activity.readPanel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 60, android.view.MotionEvent.ACTION_UP, x, y, 0));
        // Three frames let the tap or selection popup appear before the caller checks it.
        frames(activity, 3);
    }

    /** deleteFlag and selected text of the book's notes. */
    private static String notes() {
        com.baidu.shucheng91.favorite.ReadingRecordDatabase db = new com.baidu.shucheng91.favorite.ReadingRecordDatabase();
        db.openDatabase();
        // One "deleteFlag:MarkContent" entry per note in id order, joined by spaces and trimmed,
        // so no notes gives "" and one live note on "第" gives "0:第".
        try (android.database.Cursor c = db.database.rawQuery("select deleteFlag, MarkContent from BookNote order by id", null)) {
            StringBuilder rows = new StringBuilder();
            while (c.moveToNext()) {
                rows.append(c.getInt(0)).append(':').append(c.getString(1)).append(' ');
            }
            return rows.toString().trim();
        } finally {
            db.closeDatabase();
        }
    }

    private static String comment() {
        com.baidu.shucheng91.favorite.ReadingRecordDatabase db = new com.baidu.shucheng91.favorite.ReadingRecordDatabase();
        db.openDatabase();
        try (android.database.Cursor c = db.database.rawQuery("select noteContent from BookNote", null)) {
            // The noteContent of the first row the query returns, or null when the table is empty.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            db.closeDatabase();
        }
    }

    @Test
    public void noteOfASelectionIsSavedShownAgainAndDeleted() throws Exception {
        File book = writeBook(tmp.newFile("note.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        frames(activity, 15);
        float x = activity.readPanel.getWidth() / 3f;
        float y = activity.readPanel.getHeight() / 3f;
        // A long press a third across and a third down selects text; the expected note text shows
        // it covers the single character 第.
        touch(activity, x, y, 8);
        assertTrue(activity.actionPopup.isShowing());
        // The R.id.a8l button of the selection popup stores the note, with deleteFlag 0.
        activity.actionPopup.getContentView().findViewById(R.id.a8l).performClick();
        frames(activity, 3);
        assertEquals("0:第", notes());

        // A tap on the note offers its actions: its edit screen gives it a comment.
        touch(activity, x, y, 0);
        // The R.id.a8m button starts the note screen for a result; the test builds that screen
        // from the same intent.
        activity.actionPopup.getContentView().findViewById(R.id.a8m).performClick();
        org.robolectric.shadows.ShadowActivity.IntentForResult edit = shadowOf(activity).getNextStartedActivityForResult();
        Activity editor = Robolectric.buildActivity(NoteShareActivity.class, edit.intent).setup().get();
        ((android.widget.EditText) editor.findViewById(R.id.a0w)).setText("好句");
        editor.findViewById(R.id.a0u).performClick();
        // Hands the editor's result back to the reader as the system would, which is what stores
        // the comment.
        shadowOf(activity).receiveResult(edit.intent, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        assertEquals("好句", comment());

        // Delete marks the row deleted.
        touch(activity, x, y, 0);
        assertTrue(activity.actionPopup.isShowing());
        activity.actionPopup.getContentView().findViewById(R.id.a8p).performClick();
        frames(activity, 3);
        // The row stays and only its flag becomes 1, so the count of rows is unchanged.
        assertEquals("1:第", notes());

        // A note made now is drawn again when the book is opened again.
        touch(activity, x, y, 8);
        activity.actionPopup.getContentView().findViewById(R.id.a8l).performClick();
        // The new note is stored before the reader closes, so the reopened reader can draw it.
        activity.finish();
        TextViewerActivity again = reader(openFrom(book.getPath())).get();
        frames(again, 15);
        touch(again, x, y, 0);
        // A plain tap on the same spot only brings up a popup if the note was drawn there again.
        assertTrue(again.actionPopup != null && again.actionPopup.isShowing());
    }

    /** A long press selects text on the page; the selection popup's Copy puts it on the clipboard. */
    @Test
    public void copyOfASelectionGoesToTheClipboard() throws Exception {
        File book = writeBook(tmp.newFile("copy.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        frames(activity, 15);
        touch(activity, activity.readPanel.getWidth() / 3f, activity.readPanel.getHeight() / 3f, 8);
        assertTrue(activity.actionPopup.isShowing());
        // The R.id.a8n button copies the selection, the same single character the note test
        // stores.
        activity.actionPopup.getContentView().findViewById(R.id.a8n).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("第", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void searchListsTheHitsAndOpensTheChosenOne() throws Exception {
        File book = writeBook(tmp.newFile("search.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        activity.openSearch();
        frames(activity, 3);
        android.widget.EditText input = (android.widget.EditText) activity.searchMenu.findView(R.id.a8u);
        // ASCII signs are refused with a hint.
        input.setText("a#b");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        frames(activity, 1);
        assertEquals(activity.getString(R.string.m4), ShadowToast.getTextOfLatestToast());

        // Matches the chapter 3 heading and all 40 of its paragraphs, 41 hits, more than one batch
        // of 20.
        input.setText("第3章");
        input.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        android.widget.ListView hits = (android.widget.ListView) activity.searchMenu.findView(R.id.a8y);
        for (int i = 0; i < 50 && hits.getAdapter().getCount() < 20; i++) {
            frames(activity, 1);
        }
        assertTrue(hits.getAdapter().getCount() >= 20); // one batch of 20, more on scrolling
        // Hit 0 is the heading, the first match in file order, so its page begins with the
        // heading.
        hits.performItemClick(null, 0, 0);
        frames(activity, 15);
        String page = text(activity.readPanel.getCurrentPage());
        assertTrue(page, page.startsWith("第3章 风起之时"));
        activity.searchMenu.clearInput(); // the scan still holding hits for later pages stops
    }

    @Test
    public void firstListenTapExplainsReadAloudWithTheAppsOwnButton() throws Exception {
        File book = writeBook(tmp.newFile("intro.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        new ReaderMenuListener(activity).onListenClicked();
        // The latest dialog is the one onListenClicked just opened.
        android.app.AlertDialog intro = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.btn_ok), intro.getButton(android.app.AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void readAloudHighlightsTurnsThePageAndPausesForCallsHeadsetAndTimer() throws Exception {
        File book = writeBook(tmp.newFile("aloud.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        // The first page's end is the offset reading aloud must pass for the next page to show.
        long pageEnd = activity.readPanel.getCurrentPage().getEndOffset();
        activity.startTts(); // the first start shows the voice panel
        frames(activity, 3);
        // Playback is started by hand after the voice panel appeared; the two flags are passed as
        // given.
        activity.ttsController.play(true, false);
        frames(activity, 3);
        assertTrue(activity.isSpeaking());
        assertTrue(activity.readPanel.hasTtsHighlight());
        // The stand-in engine speaks at its pace; when the page is read the next one shows.
        for (int i = 0; i < 300 && activity.readPanel.getCurrentPage().getStartOffset() < pageEnd; i++) {
            frames(activity, 1);
        }
        assertTrue(activity.readPanel.getCurrentPage().getStartOffset() >= pageEnd);

        // A ringing phone pauses, its end resumes; the headset button toggles; the sleep timer pauses.
        android.telephony.TelephonyManager phone = (android.telephony.TelephonyManager)
                activity.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // The shadow call state is set first; the broadcast only tells the reader to look at it.
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_RINGING);
        activity.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        frames(activity, 3);
        assertTrue(!activity.ttsController.isSpeaking());
        shadowOf(phone).setCallState(android.telephony.TelephonyManager.CALL_STATE_IDLE);
        activity.sendBroadcast(new Intent(android.telephony.TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        frames(activity, 3);
        assertTrue(activity.ttsController.isSpeaking());
        long t = android.os.SystemClock.uptimeMillis();
        // A headset-hook key-up sent straight to the receiver, down at t and up at t + 50, must
        // pause speech that was playing.
        new com.baidu.shucheng91.bookread.text.tts.MediaButtonReceiver().onReceive(activity, new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new android.view.KeyEvent(t, t + 50, android.view.KeyEvent.ACTION_UP,
                        android.view.KeyEvent.KEYCODE_HEADSETHOOK, 0)));
        frames(activity, 3);
        assertTrue(!activity.ttsController.isSpeaking());
        // Resumed so the sleep timer below has speech to pause.
        activity.ttsController.resumePlayback();
        activity.ttsController.startSleepTimer(60000);
        // Moves the looper 61 s ahead, one second past the 60000 ms timer.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
        frames(activity, 3);
        assertTrue(!activity.ttsController.isSpeaking());
        activity.ttsController.stop();
        frames(activity, 3);
        // Stopping must also remove the highlight from the page.
        assertTrue(!activity.readPanel.hasTtsHighlight());
    }

    /** A note already over 140 characters takes an edit: the edit is rolled back once and the screen stays. */
    @Test
    public void anEditToANoteAlreadyOverTheLimitIsRolledBack() throws Exception {
        StringBuilder note = new StringBuilder();
        // 150 characters, 10 over the 140 limit, before any edit is made.
        for (int i = 0; i < 150; i++) {
            note.append('字');
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoteShareActivity.class)
                .putExtra("note_sign", "第1章").putExtra("note_content", note.toString());
        Activity editor = Robolectric.buildActivity(NoteShareActivity.class, intent).setup().get();
        android.widget.EditText input = (android.widget.EditText) editor.findViewById(R.id.a0w);
        input.getText().append("好");
        // The appended 好 is undone, leaving the 150 original characters.
        assertEquals(note.toString(), input.getText().toString());
    }

    /** A UTF-16 .htm book (with its byte-order mark) shows its text. */
    @Test
    public void utf16HtmlBookShowsItsText() throws Exception {
        File book = tmp.newFile("page.htm");
        // Java's UTF-16 encoder writes a byte-order mark first, so the reader has to find the
        // encoding from it.
        try (Writer out = new OutputStreamWriter(new FileOutputStream(book), "UTF-16")) {
            out.write("<html><body><p>第1章 风起之时</p></body></html>");
        }
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        // contains rather than startsWith, so text around the paragraph on the page is allowed.
        assertTrue(text(activity.readPanel.getCurrentPage()).contains("第1章 风起之时"));
    }
}
