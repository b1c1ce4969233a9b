package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;
import android.content.res.Resources;

import com.nd.android.pandareaderlib.parser.ndb.element.ElementMeta;
import com.nd.android.pandareaderlib.parser.ndb.element.NdbElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageElement;
import com.nd.android.pandareaderlib.parser.ndb.element.PageRef;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbPage;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbReader;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * An NDB comic opened for paging (layout in NdbHeader): pages "page/0", "page/1", ... and
 * sections starting at page indexes. The comic opened last stays open until close or release.
 * A protected comic is refused by checkAccess: the app holds no licence key for it.
 * <p>
 * A magazine (type 3) has the same "page/N" entries, each a PageElement (layout in PageElement),
 * "sections" naming the pages, and "meta" lines "name TAB value". It is read through a cursor: the
 * current page (currentIndex) and, on it, the current layer (the page's hidden elements, opened
 * one after another over the page).
 */
public class NdbDocument {
    private static NdbDocument current;

    private final NdbHeader header;
    private final int[] sectionOffsets;
    private final List<String> sectionNames = new ArrayList<String>();

    private NdbDocument(NdbHeader header) {
        this.header = header;
        ArrayList<Integer> offsets = new ArrayList<Integer>();
        if (header != null) {
            try {
                NdbHeader.readList(header.entry("sections"), offsets, sectionNames);
            } catch (IOException e) {
                offsets.clear();
                sectionNames.clear();
            }
        }
        sectionOffsets = new int[offsets.size()];
        for (int i = 0; i < sectionOffsets.length; i++) {
            sectionOffsets[i] = offsets.get(i);
        }
    }

    /** The comic at path; isValid tells whether it could be read. */
    public static synchronized NdbDocument open(String path) {
        current = new NdbDocument(NdbHeader.read(path));
        return current;
    }

    public static synchronized void close() {
        current = null;
    }

    public static synchronized void release() {
        current = null;
    }

    public boolean isValid() {
        return header != null && (header.type == NdbHeader.TYPE_COMIC || header.type == NdbHeader.TYPE_MAGAZINE);
    }

    /** Whether the comic may be read here: false for protected ones. */
    public boolean checkAccess(Context context) {
        return isValid() && !header.isProtected();
    }

    public NdbHeader getHeader() {
        return header;
    }

    /** A new store record for this comic, under the given name when its title is empty. */
    public NdbReader createReader(String name) {
        String title = header.getTitle();
        return new NdbReader(-1, header.path, title == null || title.length() == 0 ? name : title);
    }

    public int[] getSectionOffsets() {
        return sectionOffsets;
    }

    public List<String> getSectionNames() {
        return sectionNames;
    }

    public int getPageCount() {
        int count = 0;
        while (header.entries.containsKey("page/" + count)) {
            count++;
        }
        return count;
    }

    /** Page index, or null when there is none or the comic is protected. */
    public NdbPage getPage(int index) {
        if (header.isProtected()) {
            return null;
        }
        try {
            byte[] image = header.entry("page/" + index);
            return image == null ? null : new NdbPage(image, Resources.getSystem());
        } catch (IOException e) {
            return null;
        }
    }

    // ---- magazine ----

    /** Index of the page being read. */
    public int currentIndex;
    private int layerIndex = -1;
    private PageRef pendingRef;
    private String bookId;
    private Context context;
    private final LinkedHashMap<Integer, PageElement> pageCache = new LinkedHashMap<Integer, PageElement>();

    /** Whether the magazine may be read here; protected ones are refused (no licence key). */
    public boolean prepare(Context context) {
        return checkAccess(context);
    }

    public void bindContext(Context context) {
        this.context = context;
        NdbElement.init(context);
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return header.getTitle();
    }

    public String getFilePath() {
        return header.path;
    }

    /** The book's file, which elements load from. */
    public String getSource() {
        return header.path;
    }

    /** The meta line with that name, or null. */
    public ElementMeta findMeta(String name) {
        try {
            byte[] data = header.entry("meta");
            if (data != null) {
                for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
                    int tab = line.indexOf('\t');
                    if (tab > 0 && line.substring(0, tab).trim().equals(name)) {
                        return new ElementMeta(name, line.substring(tab + 1).trim(), header.path);
                    }
                }
            }
        } catch (IOException e) {
            android.util.Log.w(NdbLogger.getTag(NdbDocument.class), e);
        }
        return null;
    }

    /** Page index of the magazine, or null when there is none, it is protected or broken. */
    public synchronized PageElement getPageElement(int index) {
        if (header.isProtected() || index < 0) {
            return null;
        }
        PageElement page = pageCache.get(index);
        if (page != null) {
            return page;
        }
        try {
            byte[] data = header.entry("page/" + index);
            if (data == null) {
                return null;
            }
            page = new PageElement(data);
            page.prepareChildren(NdbEnvironment.getInstance().getDisplayHeight(), 0, true);
        } catch (IOException e) {
            android.util.Log.w(NdbLogger.getTag(NdbDocument.class), e);
            return null;
        }
        // The current page and its neighbours stay decoded; older pages are released.
        pageCache.put(index, page);
        if (pageCache.size() > 3) {
            for (Integer key : pageCache.keySet()) {
                if (key != index && Math.abs(key - currentIndex) > 1) {
                    pageCache.remove(key).release();
                    break;
                }
            }
        }
        return page;
    }

    public PageElement getCurrentPage() {
        return getPageElement(currentIndex);
    }

    private List<NdbElement> layers() {
        PageElement page = getCurrentPage();
        return page == null ? new ArrayList<NdbElement>() : page.getSubElements();
    }

    public boolean isReady() {
        return isValid() && getCurrentPage() != null;
    }

    /** Goes to the page; the page's layers start closed. */
    public void seek(int index) {
        if (index < 0 || index >= getPageCount()) {
            throw new IndexOutOfBoundsException("page " + index + " of " + getPageCount());
        }
        currentIndex = index;
        layerIndex = -1;
    }

    /** Closes the page's layers (the cursor goes back to the bare page). */
    public void reset() {
        layerIndex = -1;
        pendingRef = null;
    }

    /** The page index a gallery or link position stands for, kept inside the book. */
    public int getPageIndex(int position) {
        return Math.max(0, Math.min(position, getPageCount() - 1));
    }

    public boolean hasNext() {
        return currentIndex + 1 < getPageCount();
    }

    public boolean hasPrevious() {
        return currentIndex > 0;
    }

    /** Turns to the next page when there is one. */
    public boolean canFlipForward() {
        if (!hasNext()) {
            return false;
        }
        seek(currentIndex + 1);
        return true;
    }

    public boolean canFlipBackward() {
        if (!hasPrevious()) {
            return false;
        }
        seek(currentIndex - 1);
        return true;
    }

    /** Moves to the page's next layer when there is one; getSibling gives it. */
    public boolean hasForwardSibling() {
        if (layerIndex + 1 >= layers().size()) {
            return false;
        }
        layerIndex++;
        return true;
    }

    public boolean hasBackwardSibling() {
        if (layerIndex <= 0) {
            return false;
        }
        layerIndex--;
        return true;
    }

    /** The layer the cursor is on, or null on the bare page. */
    public NdbElement getSibling() {
        List<NdbElement> layers = layers();
        return layerIndex >= 0 && layerIndex < layers.size() ? layers.get(layerIndex) : null;
    }

    /** A turn would stay on this page, moving to another of its layers. */
    public boolean canSkipForward() {
        return layerIndex + 1 < layers().size();
    }

    public boolean canSkipBackward() {
        return layerIndex > 0;
    }

    /** The cursor is on the page's first layer (or on the bare page). */
    public boolean isAtStart() {
        return layerIndex <= 0;
    }

    /** The cursor is on the page's last layer (or the page has none). */
    public boolean isAtEnd() {
        return layerIndex >= layers().size() - 1;
    }

    /**
     * The layer a turn that just arrived on this page opens: position 0 the first, a position past
     * the end the last; null when the page has no layers.
     */
    public PageRef findRef(int position) {
        List<NdbElement> layers = layers();
        if (layers.isEmpty()) {
            return null;
        }
        pendingRef = new PageRef(PageRef.KIND_LAYER, currentIndex, Math.min(position, layers.size() - 1));
        return pendingRef;
    }

    /** The cursor moves onto the layer findRef gave. */
    public void consumeJump() {
        if (pendingRef != null && pendingRef.pageIndex == currentIndex) {
            layerIndex = pendingRef.layerIndex;
        }
        pendingRef = null;
    }

    /** What the ref leads to: the page, or the layer of the page. */
    public NdbElement findElement(PageRef ref) {
        PageElement page = getPageElement(ref.pageIndex);
        if (page == null || ref.kind == PageRef.KIND_PAGE) {
            return page;
        }
        List<NdbElement> layers = page.getSubElements();
        return ref.layerIndex >= 0 && ref.layerIndex < layers.size() ? layers.get(ref.layerIndex) : null;
    }

    /** The first page, the magazine's contents, to jump to; -1 when the book has no pages. */
    public int getJumpTarget() {
        return getPageCount() > 0 ? 0 : -1;
    }

    /** Pages that are one full image show on the thumb layout; others read in whole mode. */
    public boolean needsWholeMode() {
        PageElement page = getCurrentPage();
        return page != null && !page.isFullPage();
    }

    /** 1-based number of the current page. */
    public int getPageNumber() {
        return currentIndex + 1;
    }

    /** "n/count" for the page at index. */
    public String getPageLabel(int index) {
        return (index + 1) + "/" + getPageCount();
    }

    /** The name of the section the page at index lies in, or its label when sections are none. */
    public String getPageTitle(int index) {
        String title = null;
        for (int i = 0; i < sectionOffsets.length && sectionOffsets[i] <= index; i++) {
            title = sectionNames.get(i);
        }
        return title != null ? title : getPageLabel(index);
    }

    public String getChapterName() {
        return getPageTitle(currentIndex);
    }

    /** A thumbnail per page for the gallery (page image, else background), null where none. */
    public Drawable[] renderThumbs(int width, int height) {
        Drawable[] thumbs = new Drawable[getPageCount()];
        for (int i = 0; i < thumbs.length; i++) {
            PageElement page = getPageElement(i);
            Drawable image = page == null ? null
                    : page.getThumbImage() != null ? page.getThumbImage().getDrawable()
                    : page.getPadding() != null ? page.getPadding().getDrawable() : null;
            if (image == null) {
                continue;
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(page.getBgColor());
            image.setBounds(0, 0, width, height);
            image.draw(canvas);
            thumbs[i] = context != null ? new BitmapDrawable(context.getResources(), bitmap) : new BitmapDrawable(bitmap);
        }
        return thumbs;
    }
}
