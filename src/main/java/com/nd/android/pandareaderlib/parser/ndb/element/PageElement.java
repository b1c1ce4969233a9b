package com.nd.android.pandareaderlib.parser.ndb.element;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * One page of an NDB magazine, read from its "page/N" entry. The entry (big endian, the layout
 * this app defines, see NdbHeader) holds: int background colour 0xRRGGBB, int flags (bit 0: the
 * page is one full-page image), int length + bytes of the background image (0: none), int length
 * + bytes of the thumbnail image (0: none), then the elements: int count, and per element a byte
 * kind (1 text, 2 image, 3 group), int flags (bit 0 hidden, 1 bold, 2 italic, 3 HTML), int link
 * (page index, -1 none), ints x, y, width, height (its place on the page image, in the image's
 * pixels) and the kind's data: text = modified UTF-8 string, int colour,
 * int font size, int background colour; image = int length + bytes; group = its own element list.
 * The elements are read only when the page is first shown (prepareChildren). An entry that is an image
 * is a page of that one full-page image.
 */
public class PageElement extends ElementGroup {
    private static final int FLAG_FULL_PAGE = 1;

    private final byte[] data;
    private int bgColor;
    private int pageFlags;
    private Padding padding;
    private ImageElement thumbImage;
    private int elementsOffset;

    public PageElement(byte[] data) throws IOException {
        super(null);
        this.data = data;
        if (data.length > 0 && data[0] != 0) {
            // Not this layout (its first int is a colour 0xRRGGBB): an entry that is an image ("page/N" as NdbHeader
            // lays it out, its first byte that of an image format's signature) is a page of that one full-page image.
            pageFlags = FLAG_FULL_PAGE;
            padding = new Padding(data);
            elementsOffset = data.length;
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
        bgColor = in.readInt();
        pageFlags = in.readInt();
        byte[] bg = bytes(in);
        if (bg != null) {
            padding = new Padding(bg);
        }
        byte[] thumb = bytes(in);
        if (thumb != null) {
            thumbImage = new ImageElement(thumb);
        }
        elementsOffset = data.length - in.available();
    }

    @Override
    public byte[] getData() {
        return data;
    }

    /** The background colour as an opaque ARGB value for setBackgroundColor. */
    public int getBgColor() {
        return 0xff000000 | bgColor;
    }

    public boolean isFullPage() {
        return (pageFlags & FLAG_FULL_PAGE) != 0;
    }

    public Padding getPadding() {
        return padding;
    }

    public ImageElement getThumbImage() {
        return thumbImage;
    }

    /**
     * Reads the page's elements, skipping the first `from` of them, with images decoded no taller
     * than about maxImageHeight; hidden elements (layers) are kept only when withHidden is set.
     */
    public void prepareChildren(int maxImageHeight, int from, boolean withHidden) throws IOException {
        if (elementsOffset == data.length) { // an image page: no elements
            children = new ArrayList<NdbElement>();
            return;
        }
        DataInputStream in = new DataInputStream(new ByteArrayInputStream(data, elementsOffset, data.length - elementsOffset));
        List<NdbElement> list = readElements(in, maxImageHeight, withHidden);
        ElementGroup group = new ElementGroup(new ArrayList<NdbElement>());
        for (int i = Math.max(0, from); i < list.size(); i++) {
            list.get(i).setOwner(this);
            group.children.add(list.get(i));
        }
        children = group.children;
    }

    /** The page has layers: hidden elements opened from links. */
    public boolean hasSubElements() {
        return !getSubElements().isEmpty();
    }

    public List<NdbElement> getSubElements() {
        List<NdbElement> subs = new ArrayList<NdbElement>();
        if (children != null) {
            for (NdbElement e : children) {
                if (e.isHidden()) {
                    subs.add(e);
                }
            }
        }
        return subs;
    }

    private static List<NdbElement> readElements(DataInputStream in, int maxImageHeight, boolean withHidden) throws IOException {
        int count = in.readInt();
        if (count < 0 || count > in.available()) {
            throw new IOException("broken page element list");
        }
        List<NdbElement> list = new ArrayList<NdbElement>(count);
        for (int i = 0; i < count; i++) {
            int kind = in.readByte();
            int flags = in.readInt();
            int link = in.readInt();
            int[] bounds = new int[] {in.readInt(), in.readInt(), in.readInt(), in.readInt()};
            NdbElement e;
            if (kind == 1) {
                TextElement t = new TextElement(in.readUTF());
                t.textColor = in.readInt();
                t.fontSize = in.readInt();
                t.backgroundColor = in.readInt();
                e = t;
            } else if (kind == 2) {
                ImageElement image = new ImageElement(bytes(in));
                image.setMaxHeight(maxImageHeight);
                e = image;
            } else if (kind == 3) {
                ElementGroup g = new ElementGroup();
                for (NdbElement child : readElements(in, maxImageHeight, withHidden)) {
                    g.add(child);
                }
                e = g;
            } else {
                throw new IOException("unknown page element kind " + kind);
            }
            e.flags = flags;
            e.link = link;
            e.bounds = bounds;
            if (withHidden || !e.isHidden()) {
                list.add(e);
            }
        }
        return list;
    }

    private static byte[] bytes(DataInputStream in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > in.available()) {
            throw new IOException("broken page entry");
        }
        if (length == 0) {
            return null;
        }
        byte[] b = new byte[length];
        in.readFully(b);
        return b;
    }

    /** Drops the decoded images and the elements; the next prepareChildren reads them again. */
    public void release() {
        super.release();
        if (padding != null) {
            padding.release();
        }
        if (thumbImage != null) {
            thumbImage.release();
        }
        children = null;
    }
}
