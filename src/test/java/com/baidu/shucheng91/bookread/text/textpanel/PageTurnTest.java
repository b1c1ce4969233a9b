package com.baidu.shucheng91.bookread.text.textpanel;

import static com.baidu.shucheng91.bookread.text.TextReaderTest.frames;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.openFrom;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.reader;
import static com.baidu.shucheng91.bookread.text.TextReaderTest.writeBook;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.baidu.pandareader.engine.layout2.PageLayout;
import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.setting.SettingPrefs;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

/** Turning pages of a txt book in the paged turn modes of PageTurnFactory. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PageTurnTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File book;

    @Before
    public void device() throws Exception {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        book = writeBook(tmp.newFile("turn.txt"), "UTF-8");
    }

    private static TextDraw pageView(TextViewerActivity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return (TextDraw) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void eachModeTurnsToTheNextPageAndBack() throws Exception {
        // The paged modes: curl 1, shift 2, simple 5.
        for (int mode : new int[] {1, 2, 5}) {
            SettingPrefs.setTurnMode(mode);
            TextViewerActivity activity = reader(openFrom(book.getPath())).get();
            TextDraw view = pageView(activity);
            PageLayout first = view.getCurrentShowingPageBitmap();
            assertEquals(0L, first.getStartOffset());
            assertNotNull(view.pageCache.getRelative(1));
            long nextStart = view.pageCache.getRelative(1).getStartOffset();

            assertTrue("mode " + mode, view.pageTurner.nextPage());
            frames(activity, 10);
            assertEquals("mode " + mode, nextStart, view.getCurrentShowingPageBitmap().getStartOffset());

            assertTrue("mode " + mode, view.pageTurner.previousPage());
            frames(activity, 10);
            assertEquals("mode " + mode, 0L, view.getCurrentShowingPageBitmap().getStartOffset());
            // Nothing before the first page.
            assertTrue("mode " + mode, !view.pageTurner.previousPage());
            activity.finish();
        }
    }
}
