/*
 * Checks the app's zip helpers on archives made with java.util.zip inside the temporary folder.
 * ZipCompressor.compress writes an entry under a folder prefix, LegacyZipUtils lists entry names
 * and extracts a single entry, and ZipUtils.unzip extracts everything into a directory. Further
 * cases cover GBK-encoded names, an entry whose name climbs out of the target with "..", a
 * truncated archive and a Chinese file name.
 */
package com.baidu.zip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Zip entries written, listed and extracted the ways the app does it. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void entriesAreListedAndExtracted() throws Exception {
        File page = tmp.newFile("page1.txt");
        Files.write(page.toPath(), "first page".getBytes(StandardCharsets.US_ASCII));
        File zip = tmp.newFile("book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // compress stores the file under the "OEBPS" prefix, and the stream is closed by
            // try-with-resources before anything reads the zip.
            ZipCompressor.compress(page, out, "OEBPS");
        }

        // The listed name joins prefix and file name with File.separator.
        assertEquals(Arrays.asList("OEBPS" + File.separator + "page1.txt"), LegacyZipUtils.listEntryNames(zip.getPath()));
        File out = new File(tmp.getRoot(), "out.txt");
        // The bare name "page1.txt" is enough to find the entry even though the listed name
        // carries the OEBPS prefix.
        assertTrue(LegacyZipUtils.extractEntry(zip.getPath(), "page1.txt", out.getPath(), "GBK"));
        assertEquals("first page", new String(Files.readAllBytes(out.toPath()), StandardCharsets.US_ASCII));

        File dir = tmp.newFolder("unzipped");
        // unzip recreates the OEBPS folder inside dir.
        assertTrue(ZipUtils.unzip(zip, dir));
        assertTrue(new File(dir, "OEBPS/page1.txt").isFile());
    }

    @Test
    public void gbkNamesAndHostileOrBrokenArchives() throws Exception {
        File zip = tmp.newFile("gbk.zip");
        // Giving the stream a GBK charset stores the entry names as GBK bytes, and the listing
        // must turn them back into the same Chinese text.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GBK"))) {
            out.putNextEntry(new ZipEntry("漫画/01.jpg"));
            out.write(new byte[] {1, 2});
            out.closeEntry();
        }
        assertEquals(Arrays.asList("漫画/01.jpg"), LegacyZipUtils.listEntryNames(zip.getPath()));

        File evil = tmp.newFile("evil.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(evil))) {
            // Resolved against the target folder, this name points one level up, at the temporary
            // root.
            out.putNextEntry(new ZipEntry("../escaped.txt"));
            out.write('x');
            out.closeEntry();
        }
        File dir = tmp.newFolder("target");
        // unzip reports failure, and the next line checks that nothing was written outside the
        // target.
        assertFalse(ZipUtils.unzip(evil, dir));
        assertFalse(new File(tmp.getRoot(), "escaped.txt").exists());

        File broken = tmp.newFile("broken.zip");
        // Only the first 20 bytes of gbk.zip are kept, too few to hold even one whole entry
        // header.
        Files.write(broken.toPath(), Arrays.copyOf(Files.readAllBytes(zip.toPath()), 20));
        assertTrue(LegacyZipUtils.listEntryNames(broken.getPath()).isEmpty());
        // Extraction from the cut archive returns false instead of throwing.
        assertFalse(LegacyZipUtils.extractEntry(broken.getPath(), "01.jpg", new File(dir, "x").getPath(), "GBK"));
    }

    /** A page with a Chinese file name keeps that name in the archive, and unzips under it. */
    @Test
    public void chineseFileNameKeepsItsEntryName() throws Exception {
        // ZipOutputStream's default UTF-8 name encoding is used here, unlike the GBK stream above.
        File page = tmp.newFile("第一章.txt");
        Files.write(page.toPath(), "first page".getBytes(StandardCharsets.US_ASCII));
        File zip = tmp.newFile("book.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            ZipCompressor.compress(page, out, "OEBPS");
        }

        assertEquals(Arrays.asList("OEBPS" + File.separator + "第一章.txt"), LegacyZipUtils.listEntryNames(zip.getPath()));
        File dir = tmp.newFolder("unzipped");
        assertTrue(ZipUtils.unzip(zip, dir));
        assertTrue(new File(dir, "OEBPS/第一章.txt").isFile());
    }
}
