package com.nd.android.pandareaderlib.util;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Checks of a file's type by its content.
 */
public final class FileTypeUtils {

    private static final int UTF8_CHECK_BYTES = 8192;

    private FileTypeUtils() {
    }

    private static final String[] EPUB_CONTENT_TYPES = {".xhtml", ".html", ".htm", ".xml"};

    /** True for an EPUB content document: a chapter file in (X)HTML or XML markup. */
    public static boolean isEpubFile(String path) {
        if (path == null) {
            return false;
        }
        String lower = path.toLowerCase(java.util.Locale.ROOT);
        for (String ext : EPUB_CONTENT_TYPES) {
            if (lower.endsWith(ext)) {
                return true;
            }
        }
        return false;
    }

    /** True when the file starts with the UTF-8 byte order mark EF BB BF. */
    public static boolean isUtf8Bom(String path) {
        byte[] head = readHead(path, 3);
        return head != null && head.length == 3
                && (head[0] & 0xff) == 0xef && (head[1] & 0xff) == 0xbb && (head[2] & 0xff) == 0xbf;
    }

    /**
     * True when the file's first bytes are well-formed UTF-8 (plain ASCII included). A sequence
     * cut at the end of the checked block counts as valid.
     */
    public static boolean isUtf8Valid(String path) {
        byte[] b = readHead(path, UTF8_CHECK_BYTES);
        if (b == null) {
            return false;
        }
        int i = 0;
        while (i < b.length) {
            int c = b[i] & 0xff;
            int n;
            if (c < 0x80) {
                n = 0;
            } else if (c >= 0xc2 && c <= 0xdf) {
                n = 1;
            } else if (c >= 0xe0 && c <= 0xef) {
                n = 2;
            } else if (c >= 0xf0 && c <= 0xf4) {
                n = 3;
            } else {
                return false;
            }
            for (int k = 1; k <= n; k++) {
                if (i + k >= b.length) {
                    return true;
                }
                if ((b[i + k] & 0xc0) != 0x80) {
                    return false;
                }
            }
            i += n + 1;
        }
        return true;
    }

    private static byte[] readHead(String path, int max) {
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(path));
            byte[] buf = new byte[max];
            int total = 0;
            int n;
            while (total < max && (n = in.read(buf, total, max - total)) > 0) {
                total += n;
            }
            if (total == max) {
                return buf;
            }
            byte[] out = new byte[total];
            System.arraycopy(buf, 0, out, 0, total);
            return out;
        } catch (IOException e) {
            Logger.warn(e);
            return null;
        } finally {
            CommonUtils.closeQuietly(in);
        }
    }
}
