/*
 * Stand-in for the native pdfparser plug-in library (libpdfparser.so) that
 * com.nd.android.pandareader.bookread.pdf.PdfParser loads through PluginManager.loadLibrary. The
 * library built from pdfparser.c beside this file binds PdfParser's native methods and hands each
 * call to this class, which reads, renders and searches the document with Apache PDFBox
 * (java.awt rendering: works on a JVM host such as Robolectric, not on a device).
 */
package pdfparser;

import android.graphics.Bitmap;
import android.graphics.RectF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.interactive.action.PDAction;
import org.apache.pdfbox.pdmodel.interactive.action.PDActionGoTo;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotation;
import org.apache.pdfbox.pdmodel.interactive.annotation.PDAnnotationLink;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDNamedDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.destination.PDPageDestination;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDDocumentOutline;
import org.apache.pdfbox.pdmodel.interactive.documentnavigation.outline.PDOutlineItem;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.text.TextPosition;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Keeps one open document in static fields, along with its path, a locked flag and a zero-based
 * current page. openFile first calls destroying to reset all of them. A file that needs a password
 * is marked locked, and authenticatePasswordInternal reloads it with the password.
 * gotoPageInternal sets the page that the size getters, drawPage and searchPage use. pageBox
 * clamps that page into range and swaps width and height for 90 and 270 degree rotation. Link
 * boxes are moved to a top-left origin inside the crop box. Links and outline entries are built by
 * reflection as instances of the caller's LinkInfo and OutlineItem classes.
 */
public final class PdfParserLibrary {

    private static final String PACKAGE = "com.nd.android.pandareader.bookread.pdf.";

    private static String path;
    private static PDDocument document;
    private static boolean locked;
    private static int page;

    private PdfParserLibrary() {
    }

    public static int openFile(String fileName) {
        destroying();
        if (fileName == null || !new File(fileName).isFile()) {
            return 0;
        }
        System.setProperty("java.awt.headless", "true");
        try {
            document = Loader.loadPDF(new File(fileName));
        } catch (InvalidPasswordException e) {
            locked = true;
        } catch (IOException e) {
            return 0;
        }
        path = fileName;
        return 1;
    }

    public static boolean needsPasswordInternal() {
        return locked;
    }

    public static boolean authenticatePasswordInternal(String password) {
        if (!locked) {
            return true;
        }
        try {
            document = Loader.loadPDF(new File(path), password == null ? "" : password);
            locked = false;
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static int countPagesInternal() {
        return document == null ? 0 : document.getNumberOfPages();
    }

    public static void gotoPageInternal(int pno) {
        page = pno;
    }

    public static float getPageWidth() {
        return document == null ? 0 : pageBox(page).getWidth();
    }

    public static float getPageHeight() {
        return document == null ? 0 : pageBox(page).getHeight();
    }

    /** Renders the current page at sizeX x sizeY and copies the patch at (patchX, patchY) into bm. */
    public static void drawPage(Bitmap bm, int sizeX, int sizeY, int patchX, int patchY, int patchWidth, int patchHeight)
            throws IOException {
        if (document == null || bm == null || patchWidth <= 0 || patchHeight <= 0) {
            return;
        }
        PDRectangle box = pageBox(page);
        BufferedImage image = new BufferedImage(patchWidth, patchHeight, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            // The renderer clears the page with the background colour first.
            g.setBackground(Color.WHITE);
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, patchWidth, patchHeight);
            g.translate(-patchX, -patchY);
            new PDFRenderer(document).renderPageToGraphics(page, g, sizeX / box.getWidth(), sizeY / box.getHeight());
        } finally {
            g.dispose();
        }
        int w = Math.min(patchWidth, bm.getWidth());
        int h = Math.min(patchHeight, bm.getHeight());
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        bm.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    public static void destroying() {
        if (document != null) {
            try {
                document.close();
            } catch (IOException e) {
                // the document is dropped anyway
            }
        }
        document = null;
        path = null;
        locked = false;
        page = 0;
    }

    /** Index of the page the link under (x, y) leads to, or -1 when there is none. */
    public static int getPageLink(int pno, float x, float y) throws IOException {
        for (float[] link : links(pno)) {
            if (x >= link[0] && x <= link[2] && y >= link[1] && y <= link[3]) {
                return (int) link[4];
            }
        }
        return -1;
    }

    /** The page's links as the caller's LinkInfo(left, top, right, bottom, page) in page points. */
    public static Object getPageLinksInternal(Class<?> caller, int pno) throws Exception {
        List<float[]> links = links(pno);
        Class<?> type = caller.getClassLoader().loadClass(PACKAGE + "LinkInfo");
        Constructor<?> make = type.getDeclaredConstructor(float.class, float.class, float.class, float.class, int.class);
        make.setAccessible(true);
        Object result = Array.newInstance(type, links.size());
        for (int i = 0; i < links.size(); i++) {
            float[] l = links.get(i);
            Array.set(result, i, make.newInstance(l[0], l[1], l[2], l[3], (int) l[4]));
        }
        return result;
    }

    private static List<float[]> links(int pno) throws IOException {
        List<float[]> result = new ArrayList<float[]>();
        if (document == null || pno < 0 || pno >= document.getNumberOfPages()) {
            return result;
        }
        PDPage pdPage = document.getPage(pno);
        float height = pdPage.getCropBox().getHeight();
        float left = pdPage.getCropBox().getLowerLeftX();
        float bottom = pdPage.getCropBox().getLowerLeftY();
        for (PDAnnotation annotation : pdPage.getAnnotations()) {
            if (!(annotation instanceof PDAnnotationLink)) {
                continue;
            }
            PDAnnotationLink link = (PDAnnotationLink) annotation;
            PDDestination destination = link.getDestination();
            PDAction action = link.getAction();
            if (destination == null && action instanceof PDActionGoTo) {
                destination = ((PDActionGoTo) action).getDestination();
            }
            int target = pageOf(destination);
            if (target < 0) {
                continue;
            }
            PDRectangle r = link.getRectangle();
            result.add(new float[] {r.getLowerLeftX() - left, height - (r.getUpperRightY() - bottom),
                    r.getUpperRightX() - left, height - (r.getLowerLeftY() - bottom), target});
        }
        return result;
    }

    private static int pageOf(PDDestination destination) throws IOException {
        if (destination instanceof PDNamedDestination) {
            destination = document.getDocumentCatalog().findNamedDestinationPage((PDNamedDestination) destination);
        }
        if (destination instanceof PDPageDestination) {
            PDPageDestination pageDestination = (PDPageDestination) destination;
            if (pageDestination.getPage() != null) {
                return document.getPages().indexOf(pageDestination.getPage());
            }
            return pageDestination.getPageNumber();
        }
        return -1;
    }

    /** Boxes of every occurrence of text on the current page (case ignored), in page points. */
    public static RectF[] searchPage(String text) throws IOException {
        if (document == null || text == null || text.isEmpty()) {
            return new RectF[0];
        }
        final List<TextPosition> positions = new ArrayList<TextPosition>();
        PDFTextStripper stripper = new PDFTextStripper() {
            @Override
            protected void writeString(String string, List<TextPosition> textPositions) throws IOException {
                positions.addAll(textPositions);
                positions.add(null);
            }
        };
        stripper.setStartPage(page + 1);
        stripper.setEndPage(page + 1);
        stripper.getText(document);
        StringBuilder chars = new StringBuilder();
        List<TextPosition> owners = new ArrayList<TextPosition>();
        for (TextPosition p : positions) {
            String unicode = p == null ? " " : p.getUnicode();
            for (int i = 0; i < unicode.length(); i++) {
                chars.append(unicode.charAt(i));
                owners.add(p);
            }
        }
        String haystack = chars.toString().toLowerCase(Locale.ROOT);
        String needle = text.toLowerCase(Locale.ROOT);
        List<RectF> boxes = new ArrayList<RectF>();
        for (int at = haystack.indexOf(needle); at >= 0; at = haystack.indexOf(needle, at + 1)) {
            RectF box = null;
            for (int i = at; i < at + needle.length(); i++) {
                TextPosition p = owners.get(i);
                if (p == null) {
                    continue;
                }
                RectF r = new RectF(p.getXDirAdj(), p.getYDirAdj() - p.getHeightDir(),
                        p.getXDirAdj() + p.getWidthDirAdj(), p.getYDirAdj());
                if (box == null) {
                    box = r;
                } else {
                    box.union(r);
                }
            }
            if (box != null) {
                boxes.add(box);
            }
        }
        return boxes.toArray(new RectF[0]);
    }

    public static boolean hasOutlineInternal() {
        PDDocumentOutline outline = document == null ? null : document.getDocumentCatalog().getDocumentOutline();
        return outline != null && outline.getFirstChild() != null;
    }

    /** The outline flattened in document order as the caller's OutlineItem(level, title, page). */
    public static Object getOutlineInternal(Class<?> caller) throws Exception {
        if (!hasOutlineInternal()) {
            return null;
        }
        List<Object[]> flat = new ArrayList<Object[]>();
        flatten(document.getDocumentCatalog().getDocumentOutline().getFirstChild(), 0, flat);
        Class<?> type = caller.getClassLoader().loadClass(PACKAGE + "OutlineItem");
        Constructor<?> make = type.getDeclaredConstructor(int.class, String.class, int.class);
        make.setAccessible(true);
        Object result = Array.newInstance(type, flat.size());
        for (int i = 0; i < flat.size(); i++) {
            Array.set(result, i, make.newInstance(flat.get(i)));
        }
        return result;
    }

    private static void flatten(PDOutlineItem item, int level, List<Object[]> out) throws IOException {
        for (; item != null; item = item.getNextSibling()) {
            PDPage target = item.findDestinationPage(document);
            int index = target == null ? -1 : document.getPages().indexOf(target);
            out.add(new Object[] {level, item.getTitle(), index});
            flatten(item.getFirstChild(), level + 1, out);
        }
    }

    private static PDRectangle pageBox(int pno) {
        PDPage pdPage = document.getPage(Math.max(0, Math.min(pno, document.getNumberOfPages() - 1)));
        PDRectangle box = pdPage.getCropBox();
        int rotation = pdPage.getRotation();
        if (rotation == 90 || rotation == 270) {
            return new PDRectangle(box.getHeight(), box.getWidth());
        }
        return box;
    }
}
