package com.nd.android.pandareaderlib.parser.ndb;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.nd.android.pandareaderlib.encoding.RandomFileReader;
import com.nd.android.pandareaderlib.parser.ndb.entry.NdbEntry;
import com.nd.android.pandareaderlib.parser.ndb.model.ChapterItem;
import com.nd.android.pandareaderlib.parser.ndb.model.ChapterList;
import com.nd.android.pandareaderlib.parser.ndb.model.NdbBookInfo;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Opens NDB files (layout in NdbHeader) for their type, cover and, for text books, their chapters
 * and text. The book loaded last stays loaded until release. A protected book's text and chapters
 * are not given out: the app holds no licence key for them.
 */
public class NdbParser {
    private static NdbParser current;

    private final NdbHeader header;

    private NdbParser(NdbHeader header) {
        this.header = header;
    }

    /** The NDB file at path, or null when it isn't one. */
    public static NdbParser open(String path) {
        NdbHeader header = NdbHeader.read(path);
        return header == null ? null : new NdbParser(header);
    }

    /** Loads the book at path; an unprotected text book's text goes to temp/NAME.txt. */
    public static synchronized void load(String path) {
        current = open(path);
        if (current != null && current.header.type == NdbHeader.TYPE_TEXT && !current.header.isProtected()) {
            current.writeText();
        }
    }

    /** The type in the head of the file the reader is on (1 text, 2 comic, 3 magazine), 0 if none. */
    public static int readType(RandomFileReader reader) {
        if (reader == null) {
            return 0;
        }
        NdbHeader header = NdbHeader.read(reader.getPath());
        return header == null ? 0 : header.type;
    }

    public static synchronized void release() {
        current = null;
    }

    public static synchronized void reset() {
        current = null;
    }

    public boolean isValid() {
        return header.type == NdbHeader.TYPE_TEXT || header.type == NdbHeader.TYPE_COMIC
                || header.type == NdbHeader.TYPE_MAGAZINE;
    }

    /** Whether the book may be read here: false for protected books. */
    public boolean verify(Context context) {
        return !header.isProtected();
    }

    /** Chapters of a text book with their offsets in the written text file (UTF-8, no mark). */
    public NdbBookInfo getBookInfo() {
        ArrayList<Integer> offsets = new ArrayList<Integer>();
        ArrayList<String> names = new ArrayList<String>();
        if (!header.isProtected()) {
            try {
                NdbHeader.readList(header.entry("chapters"), offsets, names);
            } catch (IOException e) {
                offsets.clear();
                names.clear();
            }
        }
        int[] chapterOffsets = new int[offsets.size()];
        ChapterList list = new ChapterList();
        for (int i = 0; i < chapterOffsets.length; i++) {
            chapterOffsets[i] = offsets.get(i);
            list.add(new ChapterItem(names.get(i)));
        }
        return new NdbBookInfo(chapterOffsets, list);
    }

    /** 1 when the cover is kept as a file (cover.jpg), 2 when it is an image to draw, 0 without. */
    public int getCoverType() {
        if (header.entries.containsKey("cover.jpg")) {
            return 1;
        }
        return header.entries.containsKey("cover") ? 2 : 0;
    }

    /** The cover written out to a file, or null. */
    public NdbEntry getCoverEntry() {
        String out = StoragePaths.getWritableFilePath("temp/" + baseName() + "_cover.jpg");
        return write("cover.jpg", out) ? new NdbEntry(out) : null;
    }

    /** The cover drawn at width x height, or null. */
    public Drawable getCoverDrawable(int width, int height) {
        try {
            byte[] image = header.entry("cover");
            Bitmap bitmap = image == null ? null : BitmapFactory.decodeByteArray(image, 0, image.length);
            if (bitmap == null) {
                return null;
            }
            return new BitmapDrawable(Bitmap.createScaledBitmap(bitmap, width, height, true));
        } catch (IOException e) {
            return null;
        }
    }

    private void writeText() {
        write("text", StoragePaths.getWritableFilePath("temp/" + baseName() + ".txt"));
    }

    private boolean write(String entry, String out) {
        try {
            byte[] data = header.entry(entry);
            if (data == null) {
                return false;
            }
            File file = new File(out);
            file.getParentFile().mkdirs();
            OutputStream stream = new FileOutputStream(file);
            try {
                stream.write(data);
            } finally {
                stream.close();
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private String baseName() {
        String name = new File(header.path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }
}
