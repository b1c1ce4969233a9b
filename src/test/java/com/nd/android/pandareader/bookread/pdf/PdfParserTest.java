/*
 * Tests PdfParser's static API on PDFs built with PDFBox: opening, passwords, page count and size,
 * drawing into a Bitmap, outline, links and text search. Before any test runs, installPlugin finds
 * the native pdfparser library on java.library.path, copies it to PluginManager's download path
 * and installs it from there. Since PdfParser keeps the open document in static state, close()
 * destroys it after every test. write() produces two 300 by 400 point pages with a filled box, a
 * link, nested outline entries and searchable text, optionally encrypted with a user password.
 */
package com.nd.android.pandareader.bookread.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.RectF;

import com.baidu.shucheng91.plugin.PluginManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageFitDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import com.nd.android.pandareader.host.BackgroundWorkRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * PdfParser through its plug-in library: the stand-in built from stubs/pdfparser (found on
 * java.library.path) is put where the plug-in download lands and installed by PluginManager.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfParserTest {
    @Rule
    public final BackgroundWorkRule backgroundWork = new BackgroundWorkRule();

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Runs once per class; if no directory holds the library, fail aborts the class with a message
     * saying where to build it.
     */
    @BeforeClass
    public static void installPlugin() throws Exception {
        // mapLibraryName turns "pdfparser" into the platform file name, such as libpdfparser.so on
        // Linux.
        String name = System.mapLibraryName("pdfparser");
        // Directories are searched in path order, and the first one holding the file is used.
        for (String dir : System.getProperty("java.library.path").split(File.pathSeparator)) {
            File built = new File(dir, name);
            if (built.isFile()) {
                File download = new File(PluginManager.getPdfParserDownloadPath());
                // Both the download folder and PluginManager.libDir are created before the copy
                // and the install need them.
                download.getParentFile().mkdirs();
                new File(PluginManager.libDir).mkdirs();
                // REPLACE_EXISTING overwrites a file left behind by an earlier run.
                Files.copy(built.toPath(), download.toPath(), StandardCopyOption.REPLACE_EXISTING);
                PluginManager.installPlugin(1, null);
                return;
            }
        }
        fail(name + " is not on java.library.path (stubs/build-native.sh builds it)");
    }

    @After
    public void close() {
        // Without this, a document left open by one test would still be open in the next.
        PdfParser.onDestroy();
    }

    @Test
    public void pagesRenderWithOutlineLinksAndSearch() throws Exception {
        // A null password leaves the file unencrypted.
        File pdf = write(tmp.newFile("book.pdf"), null);
        PdfParser.openPdf(pdf.getPath());
        assertTrue(PdfParser.isPdfOpened());
        assertFalse(PdfParser.needsPassword());
        assertEquals(2, PdfParser.countPages());
        // Page indexes start at 0, so index 1 is the second page, and its size comes back in the
        // points given to PDRectangle.
        assertEquals(300, PdfParser.getPageSize(1).width);
        assertEquals(400, PdfParser.getPageSize(1).height);

        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        // The 30 by 40 bitmap is one tenth of the page in each direction.
        PdfParser.drawPage(0, bitmap, 30, 40, 0, 0, 30, 40);
        // The page is white with a black box in its top left quarter.
        assertEquals(0xffffffff, bitmap.getPixel(25, 35));
        // The box covers PDF x 0 to 150 and y 200 to 400, with y counted from the bottom, which is
        // bitmap x 0 to 15 and y 0 to 20 from the top; (5, 5) falls inside it and (25, 35)
        // outside.
        assertNotEquals(0xffffffff, bitmap.getPixel(5, 5));

        assertTrue(PdfParser.hasOutline());
        OutlineItem[] outline = PdfParser.getOutline();
        // The nested outline comes back flattened: "First" at level 0 and then its child "Second"
        // at level 1, pointing to zero-based page 1.
        assertEquals(2, outline.length);
        assertEquals("Second", outline[1].title);
        assertEquals(1, outline[1].level);
        assertEquals(1, outline[1].pageIndex);

        LinkInfo[] links = PdfParser.getPageLinks(0);
        assertEquals(1, links.length);
        assertEquals(1, links[0].pageNumber);
        // The link rectangle spans y 20 to 50 from the bottom of the 400-point page, so measured
        // from the top it runs from 400 - 50 = 350 to 380.
        assertEquals(350, links[0].top, 0.01);
        // (60, 370) lies inside x 50 to 150 and y 350 to 380, so it hits the link to page 1; (10,
        // 10) lies outside it, giving -1.
        assertEquals(1, PdfParser.hitLinkPage(0, 60, 370));
        assertEquals(-1, PdfParser.hitLinkPage(0, 10, 10));

        RectF[] found = PdfParser.searchPage(1, "needle");
        assertEquals(1, found.length);
        // The text baseline sits 310 points up, which is 90 from the top, so a 12-point line spans
        // roughly 80 to 100, starting at x 50.
        assertTrue(found[0].left >= 49 && found[0].top < 100 && found[0].bottom > 80);
        // The first page has no text, so nothing matches there.
        assertEquals(0, PdfParser.searchPage(0, "needle").length);
    }

    @Test
    public void lockedFileWantsTheRightPassword() throws Exception {
        // "secret" is the user password; the owner password set in write() is "owner".
        File pdf = write(tmp.newFile("locked.pdf"), "secret");
        PdfParser.openPdf(pdf.getPath());
        assertTrue(PdfParser.needsPassword());
        // A wrong password returns false, and pages only become countable after the right one is
        // accepted.
        assertFalse(PdfParser.authenticatePassword("wrong"));
        assertTrue(PdfParser.authenticatePassword("secret"));
        assertEquals(2, PdfParser.countPages());
    }

    @Test
    public void brokenFileDoesNotOpen() throws Exception {
        // This valid file is only checked to still exist at the end of the test.
        File pdf = write(tmp.newFile("cut.pdf"), null);
        File broken = tmp.newFile("broken.pdf");
        // The file has a PDF header line but no objects after it.
        Files.write(broken.toPath(), "%PDF-1.4\nnothing here".getBytes("US-ASCII"));
        try {
            PdfParser.openPdf(broken.getPath());
            fail("a broken file opened");
        } catch (Exception expected) {
            assertFalse(PdfParser.isPdfOpened());
        }
        // With no document open, the page size comes back with a width of zero instead of
        // throwing.
        assertEquals(0, PdfParser.getPageSize(0).width);
        assertTrue(pdf.isFile());
    }

    /** Two pages of 300 x 400 points: a box and a link to page 2 on the first, text on the second. */
    public static File write(File file, String password) throws Exception {
        // try-with-resources closes the document after save, and also if building it fails.
        try (PDDocument doc = new PDDocument()) {
            PDPage first = new PDPage(new PDRectangle(300, 400));
            PDPage second = new PDPage(new PDRectangle(300, 400));
            doc.addPage(first);
            doc.addPage(second);
            try (PDPageContentStream s = new PDPageContentStream(doc, first)) {
                // In PDF coordinates, counted from the bottom left, this is the left half of the
                // top half of the first page.
                s.addRect(0, 200, 150, 200);
                s.fill();
            }
            try (PDPageContentStream s = new PDPageContentStream(doc, second)) {
                s.beginText();
                s.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                // The text baseline starts 50 points in from the left and 310 points up.
                s.newLineAtOffset(50, 310);
                s.showText("find the needle here");
                s.endText();
            }
            PDAnnotationLink link = new PDAnnotationLink();
            // PDRectangle takes x, y, width and height, so the link covers x 50 to 150 and y 20 to
            // 50.
            link.setRectangle(new PDRectangle(50, 20, 100, 30));
            PDPageFitDestination to = new PDPageFitDestination();
            to.setPage(second);
            PDActionGoTo go = new PDActionGoTo();
            go.setDestination(to);
            link.setAction(go);
            first.getAnnotations().add(link);

            PDDocumentOutline outline = new PDDocumentOutline();
            PDOutlineItem top = new PDOutlineItem();
            top.setTitle("First");
            top.setDestination(first);
            PDOutlineItem sub = new PDOutlineItem();
            sub.setTitle("Second");
            sub.setDestination(second);
            // "Second" is added under "First", and only "First" is a root of the outline.
            top.addLast(sub);
            outline.addLast(top);
            doc.getDocumentCatalog().setDocumentOutline(outline);
            // When password is null, no encryption is applied.
            if (password != null) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", password, new AccessPermission());
                // A 128-bit key is set before protect encrypts the document.
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(file);
        }
        return file;
    }
}
