/*
 * Robolectric tests for the NDB, NDZ and UMD screens. They cover the chapter lists, the comic page
 * view for NDB and CBZ files, and the magazine with its effect screen. Each test builds a book
 * with the fixtures of other test classes and starts the activity with the intent the reader would
 * use. It then alternates real sleeps with runs of the paused main looper until the expected state
 * appears, and checks adapter rows, views, fields or result intents. The public helpers idle,
 * pick, handedOver, chosenFromContents and TEXT_READER are shared with the EPUB and CHM tests.
 * They chain in this order: a book handed over, the reader started, the contents opened from its
 * menu, a row picked, and the reader reopened.
 */
package com.baidu.shucheng91.bookread.ndb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.ndz.NDZContents;
import com.baidu.shucheng91.bookread.ndz.NdzBookTest;
import com.baidu.shucheng91.bookread.umd.UMDContents;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.parser.ndb.NdbParserTest;
import com.nd.android.pandareaderlib.parser.umd.UmdParserTest;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.LinkedHashMap;

/** The NDB and UMD screens as the reader starts them: chapter lists and the comic page view. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BookScreensTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * Kept as a class name string: it is compared with intent component names and loaded with
     * Class.forName in chosenFromContents.
     */
    public static final String TEXT_READER = "com.baidu.shucheng91.bookread.text.TextViewerActivity";
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void storage() {
        // The root path reports 1,048,576 blocks in total, free and available, so any free-space
        // check under / finds room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void umdContentsListsChaptersAndOpensOne() throws Exception {
        // A UMD book with two chapters, each with its own text.
        File umd = UmdParserTest.UmdFiles.text(tmp.newFile("story.umd"), "Story",
                new String[] {"Chapter One", "Chapter Two"}, new String[] {"First text.", "Second text."});
        Activity contents = start(UMDContents.class, new Intent().putExtra("absolutePath", umd.getPath()));
        // rows reads the adapter items, not views, so no layout pass is needed.
        assertEquals("[Chapter One, Chapter Two]", rows(contents));
        Intent reader = pick(contents, 1);
        assertEquals(umd.getPath(), reader.getStringExtra("absolutePath"));
        assertEquals(TEXT_READER, reader.getComponent().getClassName());
    }

    @Test
    public void ndzContentsListTheChaptersTheReaderHandsOver() throws Exception {
        File ndz = NdzBookTest.ndz(tmp.newFile("story.ndz"));
        // The chapter files' names (as the reader has them from the book): number, title, extension.
        java.util.ArrayList<String> chapters = new java.util.ArrayList<String>(java.util.Arrays.asList("0001第一章.zip", "0002第二章.zip"));
        // The chapter names come in the chaptersList extra and their count in totalChapters; the
        // screen gets no list of its own from the file.
        Activity contents = start(NDZContents.class, new Intent().putExtra("absolutePath", ndz.getPath())
                .putStringArrayListExtra("chaptersList", chapters).putExtra("totalChapters", 2));
        // Each row drops the leading number and the extension, for example "0001第一章.zip" becomes
        // "第一章".
        assertEquals("[第一章, 第二章]", rows(contents));
        Intent reader = pick(contents, 1);
        assertEquals(TEXT_READER, reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("chapterIndex", -1));
        // Picking row 1 must leave the chapter's text in the temp directory, named like its zip
        // entry but with .txt.
        assertTrue(new File(StoragePaths.findExistingFilePath("/temp/") + "0002第二章.txt").isFile()); // its text, ready
    }

    @Test
    public void ndbChapterListShowsTheTextBookChapters() throws Exception {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put("text", "Chapter one.\nChapter two.\n".getBytes(StandardCharsets.UTF_8));
        // Each line is an offset, a tab and a title. "Chapter one.\n" is 13 bytes, so offset 13
        // starts the second chapter at "Chapter two.".
        entries.put("chapters", "0\tOne\n13\tTwo\n".getBytes(StandardCharsets.UTF_8));
        // The second argument is 1 here, 2 for the comics and 3 for the magazines below.
        File ndb = NdbParserTest.ndb(tmp.newFile("novel.ndb"), 1, 0, "Novel", entries);
        Activity list = start(NdbType1Activity.class, new Intent().putExtra("ndbtype1filepath", ndb.getPath()));
        assertEquals("[One, Two]", rows(list));
        Intent reader = pick(list, 1);
        assertEquals(TEXT_READER, reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("chapterIndex", -1));
    }

    @Test
    public void comicShowsItsFirstPageAndRefusesABrokenFile() throws Exception {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        // Two image pages, and a sections entry mapping page 0 to "Start" and page 1 to "More".
        entries.put("page/0", NdbParserTest.png());
        entries.put("page/1", NdbParserTest.png());
        entries.put("sections", "0\tStart\n1\tMore\n".getBytes(StandardCharsets.UTF_8));
        File ndb = NdbParserTest.ndb(tmp.newFile("comic.ndb"), 2, 0, "Comic", entries);
        ComicActivity comic = (ComicActivity) start(ComicActivity.class, new Intent().setData(Uri.fromFile(ndb)));
        ImageView page = comic.findViewById(R.id.te);
        // The page image can appear later than the activity does, so the loop polls up to 50 idle
        // rounds and stops as soon as a drawable is set.
        for (int i = 0; i < 50 && page.getDrawable() == null; i++) {
            idle();
        }
        assertNotNull(page.getDrawable());
        assertEquals(2, comic.pageCount);
        comic.findViewById(R.id.a3a).performClick(); // Contents: the sections, the chosen one is shown
        ListView sections = list(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Position 1 is the second section, "More", which points at page 1.
        sections.performItemClick(null, 1, 1);
        for (int i = 0; i < 50 && comic.pageIndex == 0; i++) {
            idle();
        }
        assertEquals(1, comic.pageIndex);

        File broken = tmp.newFile("broken.ndb");
        // Only the three ASCII bytes "NDB", with nothing after them.
        Files.write(broken.toPath(), "NDB".getBytes(StandardCharsets.US_ASCII));
        Activity refused = start(ComicActivity.class, new Intent().setData(Uri.fromFile(broken)));
        // The unreadable file must close the screen and show the R.string.e0 toast.
        assertTrue(refused.isFinishing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.e0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cbzComicShowsItsImagesPageByPage() throws Exception {
        File cbz = tmp.newFile("pics.cbz");
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(new java.io.FileOutputStream(cbz))) {
            // The entries are an image, a text entry, then an image, so the page count must leave
            // out the non-image entry.
            for (String name : new String[] {"02.png", "notes.txt", "01.png"}) {
                zip.putNextEntry(new java.util.zip.ZipEntry(name));
                zip.write(name.endsWith(".txt") ? "text".getBytes(StandardCharsets.UTF_8) : NdbParserTest.png());
            }
        }
        ComicActivity comic = (ComicActivity) start(ComicActivity.class, new Intent().setData(Uri.fromFile(cbz)));
        ImageView page = comic.findViewById(R.id.te);
        for (int i = 0; i < 50 && page.getDrawable() == null; i++) {
            idle();
        }
        assertNotNull(page.getDrawable());
        assertEquals(2, comic.pageCount); // the two images; the text entry is no page
        // A click on R.id.a3l is expected to move from page 0 to page 1; the loop waits until
        // pageIndex changes.
        comic.findViewById(R.id.a3l).performClick();
        for (int i = 0; i < 50 && comic.pageIndex == 0; i++) {
            idle();
        }
        assertEquals(1, comic.pageIndex);
        assertNotNull(comic.currentPage.getDrawable());
        comic.goToPreviousPage(); // a swipe back slides the page in from the left
        // This waits a fixed 20 rounds instead of polling, since pageIndex may change before the
        // slide-in has finished.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertEquals(0, comic.pageIndex);
        assertNotNull(comic.currentPage.getDrawable());
    }

    @Test
    public void magazineOpensAndItsEffectsButtonStartsTheEffectScreen() throws Exception {
        File ndb = NdbParserTest.ndb(tmp.newFile("zine.ndb"), 3, 0, "Zine", NdbParserTest.magazine());
        // The MIME type is set along with the file URI, as the magazine would be opened with it.
        Activity zine = start(MagazineActivity.class, new Intent().setDataAndType(Uri.fromFile(ndb), "nd.android.file/ndb"));
        assertEquals("Zine", ((TextView) zine.findViewById(R.id.qu)).getText().toString());
        zine.findViewById(R.id.a43).performClick();
        // The magazine opens the effect screen for a result, and the request code must be 10001.
        org.robolectric.shadows.ShadowActivity.IntentForResult effects = shadowOf(zine).getNextStartedActivityForResult();
        assertEquals(EffectActivity.class.getName(), effects.intent.getComponent().getClassName());
        assertEquals(10001, effects.requestCode);

        // Robolectric records started activities but does not launch them, so the effect screen is
        // built by hand from the recorded intent.
        EffectActivity choose = Robolectric.buildActivity(EffectActivity.class, effects.intent).setup().get();
        choose.findViewById(R.id.p5).performClick(); // the effect list; the second effect is picked
        list(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).performItemClick(null, 1, 1);
        assertEquals(choose.getString(R.string.ia), ((TextView) choose.findViewById(R.id.p4)).getText().toString());
        assertEquals(choose.getString(R.string.btn_ok), ((TextView) choose.findViewById(R.id.qs)).getText().toString()); // it confirms
        // Back on the effect screen must set result code 1, which is then delivered to the
        // magazine by hand.
        choose.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(choose).getResultCode());
        shadowOf(zine).receiveResult(effects.intent, 1, null);
        // A new MagazineConfig must read 1, so the chosen effect is stored outside the screen
        // instance.
        assertEquals(1, new com.baidu.shucheng91.bookread.ndb.book.MagazineConfig(zine).getEffect());
    }

    @Test
    public void magazineOfImagePagesShowsThemAndTurnsWithTheChosenEffect() throws Exception {
        LinkedHashMap<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
        entries.put("page/0", NdbParserTest.png()); // pages that are images, as NdbHeader lays them out
        entries.put("page/1", NdbParserTest.png());
        entries.put("sections", "0\tFront\n1\tBack\n".getBytes(StandardCharsets.UTF_8));
        File ndb = NdbParserTest.ndb(tmp.newFile("pics.ndb"), 3, 0, "Pics", entries);
        // The effect is stored before the magazine starts, so the screen reads it at startup.
        new com.baidu.shucheng91.bookread.ndb.book.MagazineConfig(RuntimeEnvironment.getApplication()).setEffect(1);
        // Opening through handedOver exercises the same route as a book opened from outside.
        MagazineActivity zine = (MagazineActivity) start(MagazineActivity.class, handedOver(ndb));
        for (int i = 0; i < 50 && zine.currentThumb.getThumbView().getDrawable() == null; i++) {
            idle();
        }
        assertNotNull(zine.currentThumb.getThumbView().getDrawable());
        android.view.View root = zine.getWindow().getDecorView(); // a tap on the right third: the next page
        long t = android.os.SystemClock.uptimeMillis();
        // A down and an up at 90% of the width and half the height, both with down time t and
        // event time t + 50. 0.9 lies in the right third.
        for (int action : new int[] {android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP}) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, action, root.getWidth() * 0.9f, root.getHeight() / 2f, 0));
        }
        assertTrue(zine.effecting); // the page curl chosen in the effect screen runs
        // Up to 100 rounds each advance one frame through TextReaderTest.frames, and the loop
        // stops once the effect reports it has ended.
        for (int i = 0; i < 100 && zine.effecting; i++) {
            com.baidu.shucheng91.bookread.text.TextReaderTest.frames(zine, 1);
        }
        assertEquals(1, new com.baidu.shucheng91.bookread.ndb.book.MagazineConfig(zine).getEffect()); // kept, not turned off
        assertEquals(1, zine.ndbBook.currentIndex);
        assertNotNull(zine.currentThumb.getThumbView().getDrawable());
    }

    /**
     * Depth-first search that returns the first ListView in child order, or null if there is none.
     * The loop condition also guards against views that are not groups.
     */
    private static ListView list(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A book handed over from outside: OpenFileActivity (action VIEW, the file as data) starts its reader; that intent. */
    public static Intent handedOver(File book) throws InterruptedException {
        // setClass targets OpenFileActivity explicitly; the VIEW action and file URI are what it
        // reads.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.fromFile(book))
                .setClass(RuntimeEnvironment.getApplication(), com.baidu.shucheng91.OpenFileActivity.class);
        Robolectric.buildActivity(com.baidu.shucheng91.OpenFileActivity.class, view).setup();
        for (int i = 0; i < 100; i++) {
            idle();
            // getNextStartedActivity removes the intent it returns, so a caller cannot read the
            // same intent again. After 100 rounds without a start, null is returned.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
        }
        return null;
    }

    /**
     * The book handed over and read; its contents opened from the reader's menu, the row picked there: the reader
     * the choice reopens (its pages not yet waited for).
     */
    public static Activity chosenFromContents(File book, int row) throws Exception {
        // The reader class is loaded by name and started with the intent OpenFileActivity
        // produced.
        Activity viewer = start(Class.forName(TEXT_READER).asSubclass(Activity.class), handedOver(book));
        // showMenu and moreMenu are private, so the menu is opened and its catalogue entry clicked
        // by reflection.
        java.lang.reflect.Method show = viewer.getClass().getDeclaredMethod("showMenu");
        show.setAccessible(true);
        show.invoke(viewer);
        java.lang.reflect.Field menu = viewer.getClass().getDeclaredField("moreMenu");
        menu.setAccessible(true);
        ((com.baidu.shucheng.setting.popupmenu.ReaderMainPopupMenu) menu.get(viewer)).findView(R.id.rmm_catalogue).performClick();
        // The catalogue click starts the contents screen for a result; that recorded intent is
        // what gets launched next.
        org.robolectric.shadows.ShadowActivity.IntentForResult request = shadowOf(viewer).getNextStartedActivityForResult();
        Activity contents = start(Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class),
                request.intent);
        // The row's intent from the contents screen is fed back to the reader as its RESULT_OK
        // result. The reader then starts the activity checked next.
        shadowOf(viewer).receiveResult(request.intent, Activity.RESULT_OK, pick(contents, row));
        Intent reopened = shadowOf(viewer).getNextStartedActivity();
        // The reopened reader is returned as soon as the usual 10 idle rounds have run, without
        // waiting for its pages.
        return start(Class.forName(reopened.getComponent().getClassName()).asSubclass(Activity.class), reopened);
    }

    /** A row picked: the screen hands back the reader's intent for that chapter and closes. */
    public static Intent pick(Activity contents, int row) throws InterruptedException {
        ((ListView) contents.findViewById(R.id.e0)).performItemClick(null, row, row);
        // Polls up to 50 rounds until the screen finishes; it must have set RESULT_OK and a result
        // intent by then.
        for (int i = 0; i < 50 && !contents.isFinishing(); i++) {
            idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(contents).getResultCode());
        return shadowOf(contents).getResultIntent();
    }

    private static Activity start(Class<? extends Activity> type, Intent intent) throws Exception {
        // The intent's component is overwritten with type, so the caller's intent object is
        // changed too.
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Ten rounds give about 0.5 s of wall time and 1 s of looper time for startup work.
        for (int i = 0; i < 10; i++) {
            idle();
        }
        return activity;
    }

    /**
     * The sleep gives other threads real time to run. idleFor then runs main-thread tasks due
     * within 100 ms, which the paused looper would not run on its own.
     */
    static void idle() throws InterruptedException {
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The chapter names of the list's rows. */
    private static String rows(Activity activity) {
        // Each adapter item is cast to ListItem and its name appended, in List.toString form; two
        // items give "[a, b]".
        ListView list = activity.findViewById(R.id.e0);
        StringBuilder names = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            names.append(i == 0 ? "" : ", ").append(((com.baidu.shucheng91.browser.iconifiedText.ListItem) row).getName());
        }
        return names.append("]").toString();
    }
}
