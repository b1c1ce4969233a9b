/*
 * JUnit tests for EpubBook2, the reader's EPUB parser, run under Robolectric. Each test builds a
 * small EPUB zip in a temporary folder with epub and put, opens it with EpubBook2.open, and checks
 * what comes out. The checks cover spine and table of contents entries, extracted chapter and
 * image files, the store info from pandaepubinfo.xml, and a packed book that downloads its part
 * from a private DevServer. Broken or missing files must open as null. Files whose names climb out
 * with .. must not be written.
 */
package com.baidu.shucheng91.bookread.epub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.bookread.epub.download.EpubDownloadManager;
import com.bririvel.wrapper.BririvelManager;

import devserver.DevServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EpubBook2Test {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Five fixed bytes are written as the cover image. Extracted files are compared against them
     * byte for byte.
     */
    private static final byte[] COVER = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};

    @Before
    public void context() {
        // appContext is static and may already have been set by an earlier test, so it is only
        // filled in when missing.
        if (ApplicationInit.appContext == null) {
            ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        }
    }

    @Test
    public void storeBookGivesItsChaptersAndFiles() throws Exception {
        // A full book: two spine files, plus a table of contents with three entries, the last one
        // nested under chapter two.
        File file = epub(tmp.newFile("store.epub"), true, "full");
        EpubBook2 book = EpubBook2.open(file.getPath());
        assertNotNull(book);
        // There are three spine items although content.opf lists only two itemrefs. The count
        // follows the three navPoints of toc.ncx.
        assertEquals(3, book.getSpineCount());
        assertEquals(3, EpubBook2.preferences.getInt("chapterCount", -1));
        SpineItem second = book.getSpineItem(1);
        assertEquals("Chapter Two", second.getTitle());
        assertEquals("OEBPS/Text/ch2.xhtml", second.getFileName());
        assertTrue(second.hasChildren());
        // Item 2 is the nested Section. Its depth is 2, and its fragment s1 comes from the src
        // Text/ch2.xhtml#s1.
        assertEquals(2, book.getSpineItem(2).getDepth());
        assertEquals("s1", book.getSpineItem(2).getFragment());
        assertNull(book.getSpineItem(3));
        // The section lies in the same file as chapter two.
        assertEquals(1, book.getNextChapterIndex(0));
        // Going back from the section at 2 lands at 0 rather than at 1, and going forward from 0
        // lands at 1.
        assertEquals(0, book.getPrevChapterIndex(2));

        // Selecting a spine item extracts its file under the content prefix for this book path,
        // where it is then read back.
        assertTrue(book.selectSpine(second.getPosition()));
        File page = new File(book.getContentPrefix(file.getPath()) + second.getFileName());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("Second text"));

        // The store's info: language carries the book id, identifier the package type.
        assertEquals("123", book.getBook().getLanguage());
        assertEquals("full", book.getBook().getIdentifier());
        assertTrue(book.getBook().isChapterExcluded(0));
        // resolveString returns the bookid value of the info file, 123, for the book at this path.
        assertEquals("123", EpubBook.resolveString(file.getPath()));

        String image = book.getImagePrefix(file.getPath()) + "OEBPS/Images/cover.jpg";
        // Resources are extracted only under the image prefix. A name that climbs out with ..
        // returns false.
        assertTrue(book.extractResource(image));
        assertArrayEquals(COVER, Files.readAllBytes(new File(image).toPath()));
        assertFalse(book.extractResource(book.getImagePrefix(file.getPath()) + "../outside.jpg"));
        // The cover is found through the meta cover entry, whose manifest item img points to
        // Images/cover.jpg.
        String cover = EpubBook2.extractCoverPath(file.getPath());
        assertArrayEquals(COVER, Files.readAllBytes(new File(cover).toPath()));
    }

    /** A store book packed as a little package (its info only); its part is downloaded in its place. */
    @Test
    public void packedStoreBookDownloadsItsPart() throws Exception {
        // The part book's info file has the package type part, which is later read back as the
        // downloaded book's identifier.
        File part = epub(tmp.newFile("part.epub"), true, "part");
        // Its own server on port 0 takes any free port. It serves the part book at /epub/77 and is
        // stopped in finally even when an assertion fails.
        DevServer server = new DevServer().start(0);
        server.route("/epub/77", request -> new DevServer.Response(200, "application/epub+zip", Files.readAllBytes(part.toPath())));
        try {
            // The app's folders (named once per test run, so an earlier test's may be gone).
            new File(com.baidu.shucheng.ui.bookshelf.BookshelfDimens.storageDir, "temp").mkdirs();
            new File(com.nd.android.pandareaderlib.util.storage.StoragePaths.getAppDirPath()).mkdirs();
            EpubPackInfo info = new EpubPackInfo();
            info.setBookId("77");
            info.setOutputPath("Packed");
            // The download URL carries a query string, while the route matches only the path
            // /epub/77.
            info.setDownloadPartUrl(server.host() + "/epub/77?type=part&a=1");
            info.setAuthor("A & B");
            // packEpub writes a little package holding only the info and returns its path. That
            // package opens with mode little and no spine items.
            EpubBook2 little = EpubBook2.open(EpubPacker.packEpub(info));
            assertEquals("little", little.getInfo().getMode());
            assertEquals(0, little.getSpineCount());
            assertEquals("77", little.getInfo().bookId);
            // The author containing & comes back unchanged through the packed file.
            assertEquals("A & B", little.getInfo().author);

            // The downloader is set up once per process; a later test finds it already present.
            if (BririvelManager.getDownloader() == null) {
                BririvelManager.init(RuntimeEnvironment.getApplication()); // as the app's start does
            }
            // A one-slot array lets the anonymous receiver hand back the final broadcast.
            final Intent[] done = new Intent[1];
            LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    int state = intent.getIntExtra("epub_download_info_state", -1);
                    if (state == 3 || state == 5) { // success or error
                        done[0] = intent;
                    }
                }
            }, new IntentFilter(EpubDownloadManager.buildInfoKey("77")));
            assertEquals(0, EpubDownloadManager.download(RuntimeEnvironment.getApplication(), "77", "Part", info.getDownloadPartUrl(), "part"));
            // Polls up to 100 times, 30 ms apart, for about three seconds in all. It idles the
            // main looper each time so local broadcasts get delivered.
            for (int i = 0; i < 100 && done[0] == null; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(3, done[0].getIntExtra("epub_download_info_state", -1));
            String path = done[0].getStringExtra("epub_download_info_path");
            // The finished path holds the part book, identified as part with its three spine
            // items.
            assertEquals("part", EpubBook.getBook(path).getIdentifier());
            assertEquals(3, EpubBook2.open(path).getSpineCount());
        } finally {
            server.stop();
        }
    }

    @Test
    public void brokenFilesDoNotOpen() throws Exception {
        File text = tmp.newFile("text.epub");
        // Plain text is not a zip and must open as null.
        Files.write(text.toPath(), "not a zip".getBytes(StandardCharsets.US_ASCII));
        assertNull(EpubBook2.open(text.getPath()));
        File empty = tmp.newFile("empty.epub");
        // A zip holding only a mimetype entry, with no container.xml, also opens as null.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(empty))) {
            put(out, "mimetype", "application/epub+zip");
        }
        assertNull(EpubBook2.open(empty.getPath()));
        assertNull(EpubBook2.open(new File(tmp.getRoot(), "missing.epub").getPath()));
    }

    /** The platform's own parser, which knows no feature but namespaces and validation, reads the book. */
    @Test
    public void platformParserReadsTheBook() throws Exception {
        File file = epub(tmp.newFile("platform.epub"), true, "full");
        String key = "javax.xml.parsers.DocumentBuilderFactory";
        // Points JAXP at the platform's parser for this test only. The property is cleared in
        // finally so later tests get the default factory again.
        System.setProperty(key, "org.apache.harmony.xml.parsers.DocumentBuilderFactoryImpl");
        try {
            EpubBook2 book = EpubBook2.open(file.getPath());
            assertNotNull(book);
            assertEquals(3, book.getSpineCount());
        } finally {
            System.clearProperty(key);
        }
    }

    /** A spine file named with ".." parts is not written outside the book's extract folder. */
    @Test
    public void spineFileOutsideTheFolderIsNotWritten() throws Exception {
        File file = tmp.newFile("climb.epub");
        // Relative to the folder the content is extracted into, this name climbs three levels out
        // of it.
        String entry = "OEBPS/../../../climbed.xhtml";
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            put(out, "META-INF/container.xml", "<?xml version=\"1.0\"?><container><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\"/></rootfiles></container>");
            put(out, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package><manifest>"
                    + "<item id=\"c1\" href=\"Text/ch1.xhtml\"/><item id=\"c2\" href=\"../../../climbed.xhtml\"/>"
                    + "</manifest><spine><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine></package>");
            put(out, "OEBPS/Text/ch1.xhtml", "<html><body><p>First</p></body></html>");
            put(out, entry, "<html><body><p>Text</p></body></html>");
        }
        EpubBook2 book = EpubBook2.open(file.getPath());
        // Works out where the climbing file would land. Any leftover copy is deleted first, so
        // exists below reflects only this run.
        File outside = new File(book.getContentPrefix(file.getPath()), entry).getCanonicalFile();
        outside.delete();
        // The ordinary chapter extracts; the climbing one returns false and leaves no file.
        assertTrue(book.selectSpine(0));
        assertFalse(book.selectSpine(1));
        assertFalse(outside.exists());
    }

    /**
     * Builds a test EPUB. container.xml points at OEBPS/content.opf, and the info file is always
     * written with the given package type. With withPackage false, only those two files exist.
     */
    static File epub(File file, boolean withPackage, String type) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            put(out, "META-INF/container.xml", "<?xml version=\"1.0\"?><container version=\"1.0\""
                    + " xmlns=\"urn:oasis:names:tc:opendocument:xmlns:container\"><rootfiles>"
                    + "<rootfile full-path=\"OEBPS/content.opf\" media-type=\"application/oebps-package+xml\"/>"
                    + "</rootfiles></container>");
            put(out, "OEBPS/pandaepubinfo.xml", "<?xml version=\"1.0\" encoding=\"utf8\"?>\n<main>\n"
                    + "<bookid>123</bookid>\n<downloadparturl>http%3A%2F%2Fexample%2Fpart</downloadparturl>\n"
                    + "<packagetype>" + type + "</packagetype>\n<author>Writer</author>\n</main>\n");
            if (withPackage) {
                put(out, "OEBPS/content.opf", "<?xml version=\"1.0\"?><package xmlns=\"http://www.idpf.org/2007/opf\""
                        + " xmlns:dc=\"http://purl.org/dc/elements/1.1/\" version=\"2.0\"><metadata>"
                        + "<dc:title>Book</dc:title><dc:creator>Writer</dc:creator><meta name=\"cover\" content=\"img\"/>"
                        + "</metadata><manifest>"
                        + "<item id=\"ncx\" href=\"toc.ncx\" media-type=\"application/x-dtbncx+xml\"/>"
                        + "<item id=\"c1\" href=\"Text/ch1.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"c2\" href=\"Text/ch2.xhtml\" media-type=\"application/xhtml+xml\"/>"
                        + "<item id=\"img\" href=\"Images/cover.jpg\" media-type=\"image/jpeg\"/>"
                        + "</manifest><spine toc=\"ncx\"><itemref idref=\"c1\"/><itemref idref=\"c2\"/></spine>"
                        + "<guide><reference type=\"text\" href=\"Text/ch1.xhtml\" title=\"Start\"/></guide></package>");
                put(out, "OEBPS/toc.ncx", "<?xml version=\"1.0\"?><ncx xmlns=\"http://www.daisy.org/z3986/2005/ncx/\">"
                        + "<navMap><navPoint id=\"n1\"><navLabel><text>Chapter One</text></navLabel>"
                        + "<content src=\"Text/ch1.xhtml\"/></navPoint>"
                        + "<navPoint id=\"n2\"><navLabel><text>Chapter Two</text></navLabel><content src=\"Text/ch2.xhtml\"/>"
                        + "<navPoint id=\"n3\"><navLabel><text>Section</text></navLabel>"
                        + "<content src=\"Text/ch2.xhtml#s1\"/></navPoint></navPoint></navMap></ncx>");
                put(out, "OEBPS/Text/ch1.xhtml", "<html><body><p>First text</p></body></html>");
                put(out, "OEBPS/Text/ch2.xhtml", "<html><body><p>Second text</p><p id=\"s1\">More</p></body></html>");
                // The cover is written as raw bytes rather than through put, which would encode
                // text as UTF-8.
                out.putNextEntry(new ZipEntry("OEBPS/Images/cover.jpg"));
                out.write(COVER);
                out.closeEntry();
            }
        }
        return file;
    }

    /**
     * Writes one zip entry with the text as its UTF-8 bytes, then closes the entry so the next one
     * can start.
     */
    static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
