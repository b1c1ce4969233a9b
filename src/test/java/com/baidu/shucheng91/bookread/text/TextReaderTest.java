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
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void device() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    public static File writeBook(File file, String charset) throws Exception {
        try (Writer out = new OutputStreamWriter(new FileOutputStream(file), charset)) {
            for (int c = 1; c <= 3; c++) {
                out.write("第" + c + "章 风起之时\n");
                for (int p = 1; p <= 40; p++) {
                    out.write("　　这是第" + c + "章的第" + p + "段。山间的风吹过古老的城墙，少年站在石阶上望着远方。\n");
                }
            }
        }
        return file;
    }

    /** Time passes as on a device: loader threads run, the looper runs, the screen draws a frame. */
    public static void frames(Activity activity, int count) throws InterruptedException {
        for (int i = 0; i < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            View root = activity.getWindow().getDecorView();
            if (root.getWidth() > 0) {
                root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
            }
        }
    }

    /** The intent BookOpener started from a screen for this path, or null. */
    public static Intent openFrom(String path) throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        BookOpener.openBookPath(host, path);
        for (int i = 0; i < 50; i++) {
            frames(host, 1);
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    public static ActivityController<TextViewerActivity> reader(Intent intent) throws InterruptedException {
        ActivityController<TextViewerActivity> controller = Robolectric.buildActivity(TextViewerActivity.class, intent).setup();
        TextViewerActivity activity = controller.get();
        for (int i = 0; i < 60 && (activity.readPanel == null || activity.readPanel.hasNoCurrentPage()); i++) {
            frames(activity, 1);
        }
        assertNotNull("no page shown", activity.readPanel.getCurrentShowingPageBitmap());
        return controller;
    }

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
        assertEquals(TextViewerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(book.getPath(), intent.getStringExtra("absolutePath"));

        TextViewerActivity activity = reader(intent).get();
        PageLayout page = activity.readPanel.getCurrentShowingPageBitmap();
        assertEquals(0L, page.getStartOffset());
        assertTrue(text(page), text(page).startsWith("第1章 风起之时"));
    }

    @Test
    public void missingFileGivesItsToastAndNoReader() throws Exception {
        assertNull(openFrom(new File(tmp.getRoot(), "gone.txt").getPath()));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.j4), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gbkFileIsDetectedAndDecoded() throws Exception {
        File book = writeBook(tmp.newFile("gbk.txt"), "GBK");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        assertTrue(text(activity.readPanel.getCurrentShowingPageBitmap()).startsWith("第1章 风起之时"));
    }

    @Test
    public void positionIsKeptAndTheBookReopensThere() throws Exception {
        File book = writeBook(tmp.newFile("keep.txt"), "UTF-8");
        ActivityController<TextViewerActivity> controller = reader(openFrom(book.getPath()));
        TextViewerActivity activity = controller.get();
        long firstEnd = activity.readPanel.getCurrentShowingPageBitmap().getEndOffset();
        for (int i = 0; i < 3; i++) {
            activity.readPanel.postShowNext();
            frames(activity, 10);
        }
        long start = activity.readPanel.getCurrentShowingPageBitmap().getStartOffset();
        assertTrue(start + " after " + firstEnd, start >= firstEnd);
        controller.pause().stop().destroy();

        TextViewerActivity again = reader(openFrom(book.getPath())).get();
        assertEquals(start, again.readPanel.getCurrentShowingPageBitmap().getStartOffset());
    }

    @Test
    public void bookmarkKeepsThePageHeadOnce() throws Exception {
        File book = writeBook(tmp.newFile("mark.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        assertTrue(activity.addBookmark());
        assertEquals(activity.getString(R.string.yi), ShadowToast.getTextOfLatestToast());
        // The same place again is refused.
        assertTrue(!activity.addBookmark());
        assertEquals(activity.getString(R.string.yj), ShadowToast.getTextOfLatestToast());
        BookMarkDao marks = new BookMarkDao();
        marks.open();
        try (android.database.Cursor rows = marks.queryAllBookmarks()) {
            assertEquals(1, rows.getCount());
        } finally {
            marks.close();
        }
    }

    @Test
    public void menuShowsAndNightModeSwitches() throws Exception {
        File book = writeBook(tmp.newFile("menu.txt"), "UTF-8");
        TextViewerActivity activity = reader(openFrom(book.getPath())).get();
        activity.showMenu();
        frames(activity, 3);
        assertTrue(activity.moreMenu.isShowing());
        boolean day = com.baidu.shucheng91.setting.SettingPrefs.isDayMode();
        activity.toggleNightMode();
        assertEquals(!day, com.baidu.shucheng91.setting.SettingPrefs.isDayMode());
        activity.hideMenu();
        frames(activity, 3);
        assertTrue(!activity.moreMenu.isShowing());
    }
}
