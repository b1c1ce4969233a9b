package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;
import android.content.res.Resources;

import com.nd.android.pandareaderlib.parser.ndb.model.NdbPage;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbReader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * An NDB comic opened for paging (layout in NdbHeader): pages "page/0", "page/1", ... and
 * sections starting at page indexes. The comic opened last stays open until close or release.
 * A protected comic is refused by checkAccess: the app holds no licence key for it.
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
        return header != null && header.type == NdbHeader.TYPE_COMIC;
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
}
