/*
 * Tests ChmFile and CHMIndex against a small compiled help book, which book() decodes from a
 * Base64 resource into each test's temporary folder. The tests open the book, read its table of
 * contents both as a whole and from one entry's offset, and extract pages by path or through a
 * filter. One test drives a reader screen to the second contents entry and reads the text it
 * shows. Truncated and non-CHM files must make open() return null. A repeated open() of one path
 * gives back the same object, so every test ends with the static ChmFile.release().
 */
package com.nd.android.pandareaderlib.parser.chm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nd.android.pandareaderlib.encoding.RandomAccessInputStream;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;

/** book.chm(.b64) was made with Free Pascal's chmcmd from two pages and a GBK table of contents. */
@RunWith(RobolectricTestRunner.class)
public class ChmFileTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * Gives each test its own directory, so the decoded book and the broken copies never collide
     * between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void release() {
        ChmFile.release();
    }

    /** book.chm is kept as Base64 text, so that resource filtering leaves it whole. */
    private File book() throws IOException {
        // Created inside the rule's folder, which is removed after the test.
        File file = tmp.newFile("book.chm");
        InputStream in = getClass().getResourceAsStream("/formats/book.chm.b64");
        if (in == null) {
            // Outside Maven the test resources may not be on the class path.
            in = Files.newInputStream(new File(System.getProperty("test.resources", "src/test/resources"),
                    "formats/book.chm.b64").toPath());
        }
        try {
            byte[] text = in.readAllBytes();
            // The MIME decoder skips line breaks in the Base64 text, so the resource may be
            // wrapped into lines; the basic decoder would reject them.
            Files.write(file.toPath(), Base64.getMimeDecoder().decode(text));
        } finally {
            // Closed in finally, so a read or decode failure does not leave the stream open.
            in.close();
        }
        return file;
    }

    @Test
    public void tableOfContentsListsPagesThatExtract() throws Exception {
        File file = book();
        ChmFile chm = ChmFile.open(file.getPath());
        assertNotNull(chm);
        // The same path opened twice yields the identical object, not a second parse.
        assertSame(chm, ChmFile.open(file.getPath()));

        String toc = chm.getTocData();
        ArrayList<CHMIndex> indexes = CHMIndex.parseToc(toc).getIndexes();
        assertEquals(2, indexes.size());
        assertEquals("Chapter One", indexes.get(0).getTitle());
        assertEquals("ch2.html", indexes.get(1).getPath());
        // Titles are kept byte for byte until the charset is known.
        indexes.get(1).setCharset("GBK");
        assertEquals("第二章", indexes.get(1).getTitle());

        // One start offset per contents entry, in the same order as the parsed list.
        int[] offsets = CHMIndex.readOffsets(toc);
        assertEquals(2, offsets.length);
        RandomAccessInputStream stream = new RandomAccessInputStream(toc);
        try {
            // Reading from the second entry's offset gives only that entry, decoded as GBK, with
            // position 1.
            ArrayList<CHMIndex> second = CHMIndex.readIndexes(stream, offsets[1], 1, "GBK", 1);
            assertEquals(1, second.size());
            assertEquals("第二章", second.get(0).getTitle());
            assertEquals(1, second.get(0).getPosition());
        } finally {
            stream.close();
        }

        // Page paths from the contents have no leading slash, while listIndexes reports
        // "/ch2.html"; here the contents form is passed to getFilePath.
        String page = chm.getFilePath(indexes.get(1).getPath());
        // The page is read as ASCII because the sentence looked for is plain ASCII.
        assertTrue(new String(Files.readAllBytes(new File(page).toPath()), StandardCharsets.US_ASCII)
                .contains("The second chapter."));
    }

    @Test
    public void entriesAreListedThroughTheFilter() throws Exception {
        ChmFile chm = ChmFile.open(book().getPath());
        // The filter sees every entry path and keeps only the pages; any internal entries not
        // ending in ".html" are dropped.
        ArrayList<CHMIndex> pages = chm.listIndexes(new ChmEntryFilter() {
            @Override
            public boolean accept(String path) {
                return path.endsWith(".html");
            }
        });
        assertEquals(2, pages.size());
        assertEquals(Arrays.asList("/ch1.html", "/ch2.html"),
                Arrays.asList(pages.get(0).getPath(), pages.get(1).getPath()));
        try {
            // An entry absent from the book makes extract throw IOException instead of returning
            // an empty result.
            chm.extract("/missing.html");
            fail("a missing entry was extracted");
        } catch (IOException expected) {
            // refused
        }
    }

    @Test
    public void pagePickedInTheContentsIsRead() throws Exception {
        // Reports 1 << 20 (1,048,576) blocks as total, free and available for "/", so any
        // free-space query on the root during the test sees room.
        org.robolectric.shadows.ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
        // Index 1 picks the second contents entry, the GBK-titled chapter two.
        android.app.Activity reader = com.baidu.shucheng91.bookread.ndb.BookScreensTest.chosenFromContents(book(), 1);
        com.baidu.shucheng91.bookread.text.TextReaderTest.frames(reader, 40);
        // The panel is a private field, so it is read by reflection; renaming the field breaks
        // this test.
        java.lang.reflect.Field panel = reader.getClass().getDeclaredField("readPanel");
        panel.setAccessible(true);
        String page = com.baidu.shucheng91.bookread.text.TextReaderTest.text(
                ((com.baidu.shucheng91.bookread.text.textpanel.TextDraw) panel.get(reader)).getCurrentPage());
        // The page's converted copy, read as text (its markup too: see README, Known limits).
        assertTrue(page, page.contains("Chapter two") && page.contains("The second chapter."));
    }

    @Test
    public void brokenFileDoesNotOpen() throws Exception {
        byte[] bytes = Files.readAllBytes(book().toPath());
        File broken = tmp.newFile("broken.chm");
        // Only the first 100 bytes are kept, cutting the book well inside its header and
        // directory.
        Files.write(broken.toPath(), Arrays.copyOf(bytes, 100));
        assertNull(ChmFile.open(broken.getPath()));
        File text = tmp.newFile("text.chm");
        // A file with the .chm name but plain ASCII content must also be refused.
        Files.write(text.toPath(), "not a chm file".getBytes(StandardCharsets.US_ASCII));
        assertNull(ChmFile.open(text.getPath()));
    }
}
