/*
 * Robolectric tests for the contents screens of an EPUB and a CHM book, and for the chapter file
 * the text reader ends up reading. Each test writes a book into the per-test temporary folder: a
 * two-chapter EPUB zip built in code, or a CHM decoded from a base64 test resource. It starts the
 * contents activity with the book's path, lets the paused main looper run, reads the row texts,
 * and picks a row through BookScreensTest.pick to inspect the reader intent that comes back. The
 * third test goes the whole way through BookScreensTest.chosenFromContents and reads the reader's
 * private realPath field.
 */
package com.baidu.shucheng91.bookread.epub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.shucheng91.bookread.chm.CHMIndex2Activity;
import com.baidu.shucheng91.bookread.ndb.BookScreensTest;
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
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.zip.ZipOutputStream;

/** The tables of contents of an EPUB (EpubInfoActivity) and a CHM book (CHMIndex2Activity). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EpubInfoActivityTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Before
    public void storage() {
        // The root path reports 1,048,576 blocks in total, free and available, so any free-space
        // check under / finds room.
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    @Test
    public void epubContentsListTheNavigationPoints() throws Exception {
        File epub = twoChapters(tmp.newFile("book.epub"));
        Activity contents = start(EpubInfoActivity.class, epub);
        List<String> rows = rows(contents);
        // indexOf pins the position as well as the presence, and the whole list is the failure
        // message: "Chapter One" must be row 0 and "Chapter Two" row 1.
        assertEquals(rows.toString(), 0, rows.indexOf("Chapter One"));
        assertEquals(rows.toString(), 1, rows.indexOf("Chapter Two"));
        // Row 1 is the second navPoint, so the reader intent must carry chapterIndex 1.
        Intent reader = BookScreensTest.pick(contents, 1);
        assertEquals(BookScreensTest.TEXT_READER, reader.getComponent().getClassName());
        assertEquals(1, reader.getIntExtra("chapterIndex", -1));
    }

    @Test
    public void chmContentsListTheTableOfContents() throws Exception {
        File chm = tmp.newFile("book.chm");
        // The resource is looked up on the classpath first. If it is absent, the file is read from
        // the directory in the test.resources system property, or from src/test/resources by
        // default.
        InputStream in = getClass().getResourceAsStream("/formats/book.chm.b64");
        byte[] text = in != null ? in.readAllBytes() : Files.readAllBytes(new File(
                System.getProperty("test.resources", "src/test/resources"), "formats/book.chm.b64").toPath());
        // The MIME decoder skips line breaks in the base64 text, which a plain decoder would
        // reject.
        Files.write(chm.toPath(), Base64.getMimeDecoder().decode(text));
        Activity contents = start(CHMIndex2Activity.class, chm);
        List<String> rows = rows(contents);
        // Only presence is checked here, not row positions or the absence of other rows.
        assertEquals(rows.toString(), true, rows.contains("Chapter One") && rows.contains("第二章"));
        Intent reader = BookScreensTest.pick(contents, 1);
        assertEquals(BookScreensTest.TEXT_READER, reader.getComponent().getClassName());
        // The CHM reader is reopened on the same file path the contents screen was given.
        assertEquals(chm.getPath(), reader.getStringExtra("absolutePath"));
        assertEquals(1, reader.getIntExtra("chapterIndex", -1));
    }

    @Test
    public void chapterPickedInTheContentsIsExtractedWhereTheReaderReadsIt() throws Exception {
        Activity reader = BookScreensTest.chosenFromContents(twoChapters(tmp.newFile("book.epub")), 1);
        // realPath is private to ViewerActivity, so it is read by reflection; it holds the path of
        // the file the reader actually reads.
        java.lang.reflect.Field read = com.baidu.shucheng91.bookread.text.ViewerActivity.class.getDeclaredField("realPath");
        read.setAccessible(true);
        // The chapter's own file; its markup then parses through FontNameTable, whose hidden literals stop it (README).
        assertEquals("<html><body>Two</body></html>", new String(Files.readAllBytes(new File((String) read.get(reader)).toPath()),
                java.nio.charset.StandardCharsets.UTF_8));
    }

    /** An EPUB whose table of contents names two chapters, One and Two. */
    static File twoChapters(File epub) throws Exception {
        // Closing the stream writes the zip's central directory; without it the file could not be
        // opened as a zip afterwards.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(epub))) {
            // The container names book.opf at the archive root as the package document.
            EpubBook2Test.put(out, "META-INF/container.xml", "<container xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\">"
                    + "<rootfiles><rootfile full-path=\"book.opf\"/></rootfiles></container>");
            // The spine's toc attribute points at the NCX item, and the spine order c1, c2 fixes
            // which file is chapter 0 and which is chapter 1.
            EpubBook2Test.put(out, "book.opf", "<package xmlns=\"http://www.idpf.org/2007/opf\"><manifest>"
                    + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                    + "<item id=\"c1\" href=\"1.html\"/><item id=\"c2\" href=\"2.html\"/></manifest>"
                    + "<spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            // The navPoints are listed in spine order, so row i of the contents and chapter index
            // i name the same file.
            EpubBook2Test.put(out, "toc.ncx", "<ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\"><navMap>"
                    + "<navPoint id=\"a\"><navLabel><text>Chapter One</text></navLabel><content src=\"1.html\"/></navPoint>"
                    + "<navPoint id=\"b\"><navLabel><text>Chapter Two</text></navLabel><content src=\"2.html\"/></navPoint>"
                    + "</navMap></ncx>");
            EpubBook2Test.put(out, "1.html", "<html><body>One</body></html>");
            EpubBook2Test.put(out, "2.html", "<html><body>Two</body></html>");
        }
        return epub;
    }

    private static Activity start(Class<? extends Activity> type, File book) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type)
                .putExtra("absolutePath", book.getPath()).putExtra("chapterIndex", 0);
        // setup() takes the activity through create, start and resume before any waiting.
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Each of the 20 rounds sleeps 50 ms of real time so background threads can progress, then
        // runs main-looper tasks due within the next 100 ms. That is about 1 s of wall time and 2
        // s of looper time in all.
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return activity;
    }

    /** The texts shown in the list's rows, laid out on a 480 x 800 screen. */
    private static List<String> rows(Activity activity) {
        // A ListView creates its row views only when it is laid out, so the decor view is measured
        // and laid out at exactly 480 x 800 before the rows are collected.
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        List<String> texts = new ArrayList<String>();
        collect(activity.findViewById(R.id.e0), texts);
        return texts;
    }

    /**
     * Walks depth first in child order and keeps only non-empty TextView texts, so a row with a
     * title and an empty second line adds just the title.
     */
    private static void collect(View view, List<String> texts) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
