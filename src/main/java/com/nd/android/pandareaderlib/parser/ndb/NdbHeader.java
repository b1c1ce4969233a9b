package com.nd.android.pandareaderlib.parser.ndb;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;

/**
 * The head of an NDB file. The maker's own layout is not known, so this reader defines one (all
 * numbers big endian): the magic "NDB" and a zero byte, int type (1 text, 2 comic, 3 magazine),
 * int flags (bit 0: protected, readable only with the store's licence, which this app has no key
 * for), the title (int length, UTF-8 bytes), int entry count, then per entry its name (int length,
 * UTF-8), int offset from the start of the file and int length. Entries: "text" (UTF-8 text of a
 * text book), "chapters" and "sections" (lines "offset TAB name": byte offsets into the text, or
 * page indexes of a comic), "page/N" (comic page N, an image; a magazine's page N, an image or the
 * layout in PageElement) and "cover.jpg" or "cover" (cover image, kept as a file or drawn).
 */
public class NdbHeader {
    public static final int TYPE_TEXT = 1;
    public static final int TYPE_COMIC = 2;
    public static final int TYPE_MAGAZINE = 3;
    private static final int FLAG_PROTECTED = 1;

    final String path;
    final int type;
    private final int flags;
    private final String title;
    final LinkedHashMap<String, int[]> entries = new LinkedHashMap<String, int[]>();

    private NdbHeader(String path, RandomAccessFile in) throws IOException {
        this.path = path;
        byte[] magic = new byte[4];
        in.readFully(magic);
        if (magic[0] != 'N' || magic[1] != 'D' || magic[2] != 'B' || magic[3] != 0) {
            throw new IOException("not an NDB file: " + path);
        }
        type = in.readInt();
        flags = in.readInt();
        title = string(in);
        int count = in.readInt();
        if (count < 0 || count > 100000) {
            throw new IOException("broken NDB directory");
        }
        for (int i = 0; i < count; i++) {
            String name = string(in);
            int offset = in.readInt();
            int length = in.readInt();
            if (offset < 0 || length < 0 || (long) offset + length > in.length()) {
                throw new IOException("broken NDB entry " + name);
            }
            entries.put(name, new int[] {offset, length});
        }
    }

    /** The head of the NDB file at path, or null when it isn't one. */
    static NdbHeader read(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            RandomAccessFile in = new RandomAccessFile(path, "r");
            try {
                return new NdbHeader(path, in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    boolean isProtected() {
        return (flags & FLAG_PROTECTED) != 0;
    }

    /** The bytes of the named entry, or null when there is none. */
    byte[] entry(String name) throws IOException {
        int[] at = entries.get(name);
        if (at == null) {
            return null;
        }
        RandomAccessFile in = new RandomAccessFile(path, "r");
        try {
            byte[] data = new byte[at[1]];
            in.seek(at[0]);
            in.readFully(data);
            return data;
        } finally {
            in.close();
        }
    }

    private static String string(RandomAccessFile in) throws IOException {
        int length = in.readInt();
        if (length < 0 || length > in.length()) {
            throw new IOException("broken NDB string");
        }
        byte[] bytes = new byte[length];
        in.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    /** Offsets and names from a "chapters" or "sections" entry. */
    static void readList(byte[] data, java.util.List<Integer> offsets, java.util.List<String> names) {
        if (data == null) {
            return;
        }
        for (String line : new String(data, StandardCharsets.UTF_8).split("\n")) {
            int tab = line.indexOf('\t');
            if (tab > 0) {
                try {
                    offsets.add(Integer.parseInt(line.substring(0, tab).trim()));
                    names.add(line.substring(tab + 1).trim());
                } catch (NumberFormatException e) {
                    // a line that isn't "offset TAB name" is no chapter
                }
            }
        }
    }
}
