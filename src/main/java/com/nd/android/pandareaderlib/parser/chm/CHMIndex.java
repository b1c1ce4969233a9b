package com.nd.android.pandareaderlib.parser.chm;

import com.nd.android.pandareaderlib.encoding.RandomAccessInputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One entry of a CHM table of contents: a title and the path of its page inside the file. A table
 * of contents (.hhc) lists each entry as an OBJECT of type text/sitemap with the params Name and
 * Local. Titles are read byte for byte (ISO-8859-1) and decoded with the charset set later.
 */
public class CHMIndex {
    private static final Pattern OBJECT = Pattern.compile(
            "<object[^>]*text/sitemap[^>]*>(.*?)</object>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern OBJECT_START = Pattern.compile(
            "<object[^>]*text/sitemap", Pattern.CASE_INSENSITIVE);
    private static final Pattern PARAM = Pattern.compile(
            "<param\\s+name\\s*=\\s*\"([^\"]*)\"\\s+value\\s*=\\s*\"([^\"]*)\"", Pattern.CASE_INSENSITIVE);

    private String title;
    private String path;
    private String charset;
    private int position;
    private ArrayList<CHMIndex> indexes;

    public CHMIndex(String title, String path) {
        this.title = title;
        this.path = path;
    }

    /** The title, decoded with the charset when one is set. */
    public String getTitle() {
        if (charset != null && title != null) {
            try {
                return new String(title.getBytes("ISO-8859-1"), charset);
            } catch (UnsupportedEncodingException e) {
                return title;
            }
        }
        return title;
    }

    public String getName() {
        return getTitle();
    }

    public String getPath() {
        return path;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setCharset(String charset) {
        this.charset = charset;
    }

    /** The entries a table of contents holds, in the order they are listed. */
    public ArrayList<CHMIndex> getIndexes() {
        return indexes;
    }

    /** Reads the table of contents file at tocPath; the result's getIndexes lists its entries. */
    public static CHMIndex parseToc(String tocPath) throws IOException {
        CHMIndex toc = new CHMIndex(null, tocPath);
        toc.indexes = parse(readAll(tocPath), Integer.MAX_VALUE, null, 0);
        return toc;
    }

    /** Byte offset of each entry of the table of contents file at tocPath. */
    public static int[] readOffsets(String tocPath) throws IOException {
        Matcher m = OBJECT_START.matcher(readAll(tocPath));
        ArrayList<Integer> found = new ArrayList<Integer>();
        while (m.find()) {
            found.add(m.start());
        }
        int[] offsets = new int[found.size()];
        for (int i = 0; i < offsets.length; i++) {
            offsets[i] = found.get(i);
        }
        return offsets;
    }

    /**
     * Reads up to count entries from offset of an open table of contents, with the charset set and
     * positions numbered from position.
     */
    public static ArrayList<CHMIndex> readIndexes(RandomAccessInputStream stream, int offset, int count,
                                                  String charset, int position) throws IOException {
        stream.seek(offset);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
        int n;
        while ((n = stream.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
            list = parse(bytes.toString("ISO-8859-1"), count, charset, position);
            if (list.size() >= count) {
                break;
            }
        }
        return list;
    }

    private static ArrayList<CHMIndex> parse(String text, int count, String charset, int position) {
        ArrayList<CHMIndex> list = new ArrayList<CHMIndex>();
        Matcher m = OBJECT.matcher(text);
        while (list.size() < count && m.find()) {
            String name = null;
            String local = null;
            Matcher p = PARAM.matcher(m.group(1));
            while (p.find()) {
                if ("Name".equalsIgnoreCase(p.group(1)) && name == null) {
                    name = p.group(2);
                } else if ("Local".equalsIgnoreCase(p.group(1)) && local == null) {
                    local = p.group(2);
                }
            }
            CHMIndex index = new CHMIndex(name == null ? "" : name, local);
            index.setCharset(charset);
            index.setPosition(position + list.size());
            list.add(index);
        }
        return list;
    }

    private static String readAll(String path) throws IOException {
        RandomAccessInputStream in = new RandomAccessInputStream(path);
        try {
            byte[] data = new byte[(int) in.length()];
            in.readFully(data);
            return new String(data, "ISO-8859-1");
        } finally {
            in.close();
        }
    }
}
