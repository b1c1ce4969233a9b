/*
 * Opens a generated txt book in the text reader under Robolectric and turns its pages through the
 * page turner, simulated taps and auto reading, checking the start offsets of the pages shown.
 * Before each test, free space is registered and the book is written to a per-test temporary file.
 * Every test goes through open, which stores the turn mode before the reader activity starts and
 * pumps frames until the page cache holds the next page. After each turn the tests run several
 * frames so animations and cache refills finish before offsets are read from the view's pageCache,
 * scrollOffset and current page.
 */
package com.baidu.shucheng91.bookread.text.textpanel;

import static com.baidu.shucheng91.bookread.text.TextReaderTest.frames;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.openFrom;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.reader;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.bookread.text.textpanel.pagecache.PageRenderer;
import com.baidu.shucheng91.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.time.Duration;

/** Turning pages of a txt book in each turn mode of PageTurnFactory, by taps and by auto reading. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTurnTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File book;

    @Before
    public void device() throws Exception {
        // Gives the shadowed root file system free space (1 << 20 = 1,048,576 blocks of each kind)
        // before the book is written and opened.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // A new file per test, since TemporaryFolder is recreated for each one.
        book = writeBook(tmp.newFile("turn.txt"), "UTF-8");
    }

    /**
     * Takes the first child of the first child of the content frame; the cast throws
     * ClassCastException if that view is not a TextDraw.
     */
    private static TextDraw pageView(TextViewerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (TextDraw) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    /**
     * The mode is stored before the reader opens, so the new activity starts with it.
     */
    private TextDraw open(int mode) throws Exception {
        SettingPrefs.setTurnMode(mode);
        TextDraw view = pageView(reader(openFrom(book.getPath())).get());
        // A turn asked while the next page is still being laid out is deferred (false), as a user's too early tap.
        for (int i = 0; i < 60 && view.pageCache.getRelative(1) == null; i++) {
            // At most 60 frames; if the next page never arrives, open still returns and the
            // caller's first turn assertion fails.
            frames(view.getActivity(), 1);
        }
        return view;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.LEGACY) // Robolectric's default mode
    public void eachModeReadsManyPagesOnAndBackToTheStart() throws Exception {
        // The engine's direction -1 (previousPage, a drag to the left) reads on; 1 (nextPage) goes back.
        // Each turn refills the page cache behind it, so the reading goes on past the third page.
        for (int mode : new int[] {1, 2, 3, 4, 5}) {
            TextDraw view = open(mode);
            // starts[0] stays 0, the first page's start; indexes 1 to 8 record eight forward
            // turns.
            long[] starts = new long[9];
            for (int i = 1; i < starts.length; i++) {
                assertTrue("mode " + mode + " turn " + i, view.pageTurner.previousPage());
                // Six frames let the turn animation end before the shown page is read.
                frames(view.getActivity(), 6);
                starts[i] = view.getCurrentPage().getStartOffset();
                assertTrue("mode " + mode + " turn " + i + " at " + starts[i], starts[i] > starts[i - 1]);
            }
            // Back turns lay each page out backward from the start of the one shown.
            for (long start = starts[starts.length - 1]; start > 0; ) {
                assertTrue("mode " + mode + " back from " + start, view.pageTurner.nextPage());
                frames(view.getActivity(), 6);
                long before = view.getCurrentPage().getStartOffset();
                assertTrue("mode " + mode + " back from " + start + " to " + before, before < start);
                start = before;
            }
            // Nothing before the first page.
            assertTrue("mode " + mode, !view.pageTurner.nextPage());
            // Finishing the activity lets the next mode open a fresh reader.
            view.getActivity().finish();
        }
    }

    @Test
    public void compositeModeScrollsManyScreensOnAndBack() throws Exception {
        TextDraw view = open(0);
        long start = 0;
        int offset = 0;
        for (int i = 1; i <= 10; i++) {
            view.pageTurner.previousPage();
            frames(view.getActivity(), 6);
            long nowStart = view.pageCache.getRelative(0).getStartOffset();
            // Progress is either a later page start or the same page scrolled further
            // (scrollOffset more negative); for example, start 0 with offset 0 then -300 passes.
            assertTrue("screen " + i + " at " + nowStart + "/" + view.scrollOffset,
                    nowStart > start || nowStart == start && view.scrollOffset < offset);
            start = nowStart;
            offset = view.scrollOffset;
        }
        // Up to 15 back turns, stopping once both the page start and the scroll offset are back at
        // 0.
        for (int i = 0; i < 15 && (start > 0 || view.scrollOffset < 0); i++) {
            view.pageTurner.nextPage();
            frames(view.getActivity(), 6);
            start = view.pageCache.getRelative(0).getStartOffset();
        }
        assertEquals(0L, start);
        assertEquals(0, view.scrollOffset);
    }

    @Test
    public void scrolledPageWithoutItsBitmapIsDrawnOverTheScreen() throws Exception {
        TextDraw view = open(0);
        // Renderer of the current page (relative index 0).
        PageRenderer renderer = view.bitmapCache.getRenderer(0);
        renderer.recycle(); // drawn straight onto the screen from now on
        Bitmap screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // White stands for the background already drawn before the page.
        new Canvas(screen).drawColor(Color.WHITE); // the background already drawn there
        assertTrue(renderer.draw(new Canvas(screen)));
        // Pixel (1, 1) must still be white: drawing without the page bitmap leaves the background
        // showing.
        assertEquals(Color.WHITE, screen.getPixel(1, 1));
    }

    @Test
    public void tapOnTheRightTurnsOnAndOnTheLeftBack() throws Exception {
        TextDraw view = open(2);
        frames(view.getActivity(), 5);
        // Read before the tap, after five frames, so the cache's next page is settled.
        long nextStart = view.pageCache.getRelative(1).getStartOffset();
        // A tap at 90% of the width turns forward; 10% turns back to offset 0.
        tap(view, view.getWidth() * 9 / 10);
        assertEquals(nextStart, view.getCurrentPage().getStartOffset());
        tap(view, view.getWidth() / 10);
        assertEquals(0L, view.getCurrentPage().getStartOffset());
    }

    /**
     * Sends a down and an up at the same point, mid-height, 50 ms apart, then runs 15 frames for
     * the turn to finish.
     */
    private static void tap(TextDraw view, int x) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        int y = view.getHeight() / 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(view.getActivity(), 15);
    }

    @Test
    public void autoReadingScrollsOrTurnsPagesUntilStopped() throws Exception {
        // Style 0 scrolls line by line (composite turn mode), style 1 turns a page per cycle.
        SettingPrefs.setPageTurnStyle(0);
        // The turn mode is derived from the style just set; open then uses that mode.
        SettingPrefs.syncPageTurnMode();
        TextDraw view = open(SettingPrefs.getTurnMode());
        // Style 0 with speed 50.
        view.startAutoRead(0, 50);
        frames(view.getActivity(), 20);
        assertTrue(view.isAutoReading());
        // A negative offset shows the scroll has begun.
        assertTrue("offset " + view.scrollOffset, view.scrollOffset < 0);
        // It keeps scrolling past the pages laid out at the start (30 s).
        for (int i = 0; i < 30; i++) {
            // Thirty rounds of 900 ms idle plus one frame each advance the looper clock so auto
            // reading keeps scrolling.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
            frames(view.getActivity(), 1);
        }
        // The current page must start past offset 1000, beyond the pages laid out when reading
        // began.
        assertTrue("at " + view.pageCache.getRelative(0).getStartOffset(), view.pageCache.getRelative(0).getStartOffset() > 1000);

        SettingPrefs.setPageTurnStyle(1);
        SettingPrefs.syncPageTurnMode();
        view = open(SettingPrefs.getTurnMode());
        frames(view.getActivity(), 5);
        long nextStart = view.pageCache.getRelative(1).getStartOffset();
        // Style 1 with interval 500; eight frames later one turn must have landed on the next
        // page.
        view.startAutoRead(1, 500);
        frames(view.getActivity(), 8);
        assertEquals(nextStart, view.getCurrentPage().getStartOffset());
        view.stopAutoRead();
        // Stopped at once, not at the next cycle.
        assertTrue(!view.isAutoReading());
        frames(view.getActivity(), 10);
        // Ten more frames must not turn again after the stop.
        assertEquals(nextStart, view.getCurrentPage().getStartOffset());
    }
}
