/*
 * Builds a small NDZ book in a temporary folder and checks how BookFileHelper and BookInfoParser
 * read it. The storage setup runs before each test, so the app's temp folder exists and both
 * storage roots report free space. In the first test prepareBook runs before the parser, and
 * afterwards the chosen chapter's text and the cover are expected on disk. A missing file, and a
 * file that is not a zip, are both expected to make load() return false.
 */
package com.baidu.shucheng91.bookread.ndz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowStatFs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An NDZ book: a zip (GBK names) of BookInfo.xml, a cover and one zip per chapter holding its text. */
@RunWith(RobolectricTestRunner.class)
public class NdzBookTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    /**
     * JUnit gives each test a fresh folder and deletes it afterwards, so the book files never
     * collide between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /** A device with free space on its external storage, where the app keeps temp/. */
    @Before
    public void storage() {
        // Registers 1000 blocks, 1000 of them free and 1000 available, for both roots, so a
        // free-space check on either one finds room.
        ShadowStatFs.registerStats(StoragePaths.externalStorageRoot, 1000, 1000, 1000);
        ShadowStatFs.registerStats(StoragePaths.dataRoot, 1000, 1000, 1000);
        // Creates temp under the app directory on external storage, which is where the test later
        // looks for the extracted chapter text.
        new File(StoragePaths.externalStorageRoot + StoragePaths.getAppDirName() + "/temp").mkdirs();
    }

    @Test
    public void bookInfoAndChapterTextAreExtracted() throws Exception {
        File ndz = ndz(tmp.newFile("story.ndz"));
        // Extracts the chapter named by the second argument: the test then expects 0001第一章.txt in
        // temp, the same name with .txt instead of .zip.
        BookFileHelper.prepareBook(ndz.getPath(), "0001第一章.zip");

        BookInfoParser info = new BookInfoParser(ndz.getPath());
        assertTrue(info.load());
        assertEquals(2, info.getTotalChapters());
        assertEquals("0002第二章.zip", info.getChapterTitle(2));
        // A chapter number past the two listed gives an empty title rather than an exception.
        assertEquals("", info.getChapterTitle(3));

        // findExistingFilePath resolves the relative /temp/ folder, and the file name keeps its
        // four-digit number prefix.
        File text = new File(StoragePaths.findExistingFilePath("/temp/") + "0001第一章.txt");
        assertEquals("text of 第一章", new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8));
        assertTrue(new File(BookFileHelper.getCoverPath(ndz.getPath())).isFile());
    }

    @Test
    public void missingOrBrokenBooksGiveNothing() throws Exception {
        // A path that does not exist makes load() fail without throwing.
        assertFalse(new BookInfoParser(new File(tmp.getRoot(), "gone.ndz").getPath()).load());
        File broken = tmp.newFile("broken.ndz");
        Files.write(broken.toPath(), "not a zip".getBytes(StandardCharsets.US_ASCII));
        // A null chapter on a file that is not a zip must not throw, or the test fails before the
        // parser is even tried.
        BookFileHelper.prepareBook(broken.getPath(), null);
        assertFalse(new BookInfoParser(broken.getPath()).load());
    }

    /** Chapters "0001第一章.zip" and "0002第二章.zip" (number, title, extension), each a zip of its .txt. */
    public static File ndz(File file) throws Exception {
        // Entry names are written in GBK, which is how the book format names its entries.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file), Charset.forName("GBK"))) {
            out.putNextEntry(new ZipEntry("BookInfo.xml"));
            out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><book><bookid>9</bookid><name>Story</name>"
                    + "<author>Writer</author><totalchapter>2</totalchapter>"
                    + "<chapters><ChapterName>0001第一章.zip</ChapterName><ChapterName>0002第二章.zip</ChapterName></chapters>"
                    + "<summary>About</summary></book>").getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
            out.putNextEntry(new ZipEntry("cover.jpg"));
            out.write(new byte[] {(byte) 0xff, (byte) 0xd8});
            out.closeEntry();
            // Each chapter is itself a zip: it is built in memory first and then stored as a
            // single entry of the outer zip.
            for (String name : new String[] {"0001第一章", "0002第二章"}) {
                ByteArrayOutputStream chapter = new ByteArrayOutputStream();
                try (ZipOutputStream inner = new ZipOutputStream(chapter, Charset.forName("GBK"))) {
                    inner.putNextEntry(new ZipEntry(name + ".txt"));
                    // substring(4) drops the four-digit number, so 0001第一章 gets the text "text of
                    // 第一章".
                    inner.write(("text of " + name.substring(4)).getBytes(StandardCharsets.UTF_8));
                    inner.closeEntry();
                }
                // The outer entry name matches the ChapterName listed in BookInfo.xml above.
                out.putNextEntry(new ZipEntry(name + ".zip"));
                out.write(chapter.toByteArray());
                out.closeEntry();
            }
        }
        return file;
    }
}
