package com.baidu.shucheng91.bookread.epub;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.baidu.shucheng91.ApplicationInit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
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
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final byte[] COVER = {(byte) 0xff, (byte) 0xd8, 1, 2, 3};

    @Before
    public void context() {
        if (ApplicationInit.appContext == null) {
            ApplicationInit.appContext = RuntimeEnvironment.getApplication();
        }
    }

    @Test
    public void storeBookGivesItsChaptersAndFiles() throws Exception {
        File file = epub(tmp.newFile("store.epub"), true, "full");
        EpubBook2 book = EpubBook2.open(file.getPath());
        assertNotNull(book);
        assertEquals(3, book.getSpineCount());
        assertEquals(3, EpubBook2.preferences.getInt("chapterCount", -1));
        SpineItem second = book.getSpineItem(1);
        assertEquals("Chapter Two", second.getTitle());
        assertEquals("OEBPS/Text/ch2.xhtml", second.getFileName());
        assertTrue(second.hasChildren());
        assertEquals(2, book.getSpineItem(2).getDepth());
        assertEquals("s1", book.getSpineItem(2).getFragment());
        assertNull(book.getSpineItem(3));
        // The section lies in the same file as chapter two.
        assertEquals(1, book.getNextChapterIndex(0));
        assertEquals(0, book.getPrevChapterIndex(2));

        assertTrue(book.selectSpine(second.getPosition()));
        File page = new File(book.getContentPrefix(file.getPath()) + second.getFileName());
        assertTrue(new String(Files.readAllBytes(page.toPath()), StandardCharsets.UTF_8).contains("Second text"));

        // The store's info: language carries the book id, identifier the package type.
        assertEquals("123", book.getBook().getLanguage());
        assertEquals("full", book.getBook().getIdentifier());
        assertTrue(book.getBook().isChapterExcluded(0));
        assertEquals("123", EpubBook.resolveString(file.getPath()));

        String image = book.getImagePrefix(file.getPath()) + "OEBPS/Images/cover.jpg";
        assertTrue(book.extractResource(image));
        assertArrayEquals(COVER, Files.readAllBytes(new File(image).toPath()));
        assertFalse(book.extractResource(book.getImagePrefix(file.getPath()) + "../outside.jpg"));
        String cover = EpubBook2.extractCoverPath(file.getPath());
        assertArrayEquals(COVER, Files.readAllBytes(new File(cover).toPath()));
    }

    @Test
    public void littlePackageHasOnlyItsInfo() throws Exception {
        File file = epub(tmp.newFile("little.epub"), false, "little");
        EpubBook2 book = EpubBook2.open(file.getPath());
        assertNotNull(book);
        assertEquals("little", book.getInfo().getMode());
        assertEquals(0, book.getSpineCount());
        assertEquals("little", EpubBook.getBook(file.getPath()).getIdentifier());
    }

    @Test
    public void brokenFilesDoNotOpen() throws Exception {
        File text = tmp.newFile("text.epub");
        Files.write(text.toPath(), "not a zip".getBytes(StandardCharsets.US_ASCII));
        assertNull(EpubBook2.open(text.getPath()));
        File empty = tmp.newFile("empty.epub");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(empty))) {
            put(out, "mimetype", "application/epub+zip");
        }
        assertNull(EpubBook2.open(empty.getPath()));
        assertNull(EpubBook2.open(new File(tmp.getRoot(), "missing.epub").getPath()));
    }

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
                out.putNextEntry(new ZipEntry("OEBPS/Images/cover.jpg"));
                out.write(COVER);
                out.closeEntry();
            }
        }
        return file;
    }

    static void put(ZipOutputStream out, String name, String text) throws Exception {
        out.putNextEntry(new ZipEntry(name));
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.closeEntry();
    }
}
