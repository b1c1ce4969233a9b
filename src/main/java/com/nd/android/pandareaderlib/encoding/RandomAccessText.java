package com.nd.android.pandareaderlib.encoding;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * A text file read line by line in one of the reader's charset codes: 1 GBK, 2 UTF-16LE, 3 UTF-8,
 * 4 UTF-16BE, 5 Big5 (other codes read as GBK). Scrambled book files are read through
 * {@link KeyedRandomAccessFile}.
 */
public class RandomAccessText extends KeyedRandomAccessFile {

    /** A line longer than this many bytes is returned in pieces. */
    static final int MAX_LINE_BYTES = 8192;

    public RandomAccessText(String path, String mode) throws FileNotFoundException {
        super(path, mode);
    }

    static Charset charsetOf(int code) {
        switch (code) {
            case 2:
                return Charset.forName("UTF-16LE");
            case 3:
                return Charset.forName("UTF-8");
            case 4:
                return Charset.forName("UTF-16BE");
            case 5:
                return Charset.forName("Big5");
            default:
                return Charset.forName("GBK");
        }
    }

    private static boolean wide(int code) {
        return code == 2 || code == 4;
    }

    /**
     * The next line from the file pointer, with its line break, or null at the end of the file.
     */
    public String readText(int code) throws IOException {
        byte[] line = readLineBytes(code);
        return line == null ? null : new String(line, charsetOf(code));
    }

    private byte[] readLineBytes(int code) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] unit = new byte[wide(code) ? 2 : 1];
        while (out.size() < MAX_LINE_BYTES) {
            int n = read(unit, 0, unit.length);
            if (n < unit.length) {
                if (n > 0) {
                    out.write(unit, 0, n);
                }
                break;
            }
            out.write(unit, 0, n);
            boolean newline = wide(code)
                    ? (code == 2 ? unit[0] == '\n' && unit[1] == 0 : unit[0] == 0 && unit[1] == '\n')
                    : unit[0] == '\n';
            if (newline) {
                break;
            }
        }
        byte[] bytes = out.toByteArray();
        if (bytes.length >= MAX_LINE_BYTES) {
            int cut = partialTail(bytes, code);
            if (cut > 0) {
                seek(getFilePointer() - cut);
                return Arrays.copyOf(bytes, bytes.length - cut);
            }
        }
        return bytes.length == 0 ? null : bytes;
    }

    /** Number of bytes at the end of b that start a character not completed within b. */
    private static int partialTail(byte[] b, int code) {
        int len = b.length;
        if (wide(code) || len == 0) {
            return 0;
        }
        if (code == 3) {
            int k = len - 1;
            while (k > 0 && k > len - 4 && (b[k] & 0xc0) == 0x80) {
                k--;
            }
            int lead = b[k] & 0xff;
            int need = lead >= 0xf0 ? 4 : lead >= 0xe0 ? 3 : lead >= 0xc0 ? 2 : 1;
            return len - k < need ? len - k : 0;
        }
        int i = 0;
        while (i < len) {
            i += (b[i] & 0xff) >= 0x80 ? 2 : 1;
        }
        return i > len ? 1 : 0;
    }

    /**
     * Moves the file pointer forward to the next character boundary (for GBK and Big5: the next
     * single-byte character) and returns it.
     */
    public long alignToChar(int code) throws IOException {
        long pos = getFilePointer();
        long len = length();
        if (wide(code)) {
            if ((pos & 1) != 0 && pos < len) {
                seek(pos + 1);
            }
            return getFilePointer();
        }
        byte[] one = new byte[1];
        while (pos < len) {
            seek(pos);
            if (read(one, 0, 1) < 1) {
                break;
            }
            int b = one[0] & 0xff;
            boolean boundary = code == 3 ? (b & 0xc0) != 0x80 : b < 0x80;
            if (boundary) {
                break;
            }
            pos++;
        }
        seek(Math.min(pos, len));
        return getFilePointer();
    }

    /**
     * Start of the line holding the character just before pos: the position after the last line
     * break that comes before that character, or 0. The file pointer is left moved.
     */
    public long previousLineStart(int code, long pos) throws IOException {
        int unit = wide(code) ? 2 : 1;
        long i = Math.min(pos, length()) - 2L * unit;
        byte[] buf = new byte[unit];
        for (; i >= 0; i -= unit) {
            seek(i);
            if (read(buf, 0, unit) < unit) {
                break;
            }
            boolean newline = unit == 1 ? buf[0] == '\n'
                    : (code == 2 ? buf[0] == '\n' && buf[1] == 0 : buf[0] == 0 && buf[1] == '\n');
            if (newline) {
                return i + unit;
            }
        }
        return 0L;
    }

    /**
     * The text read from the file pointer, with its charset code and start offset: with a
     * negative end, the next line; otherwise the text up to end (a paragraph read backwards
     * stops where the following text starts). Null when nothing is left to read.
     */
    public TextIndex readIndex(int code, long end) throws IOException {
        long start = getFilePointer();
        String text;
        if (end < 0) {
            text = readText(code);
        } else {
            text = end > start ? readRange(code, start, end) : null;
            seek(Math.max(start, Math.min(length(), end)));
            if (text != null && text.isEmpty()) {
                text = null;
            }
        }
        if (text == null) {
            return null;
        }
        TextIndex index = new TextIndex();
        index.setEncoding(code);
        index.setOffset(start);
        index.setText(text);
        return index;
    }

    /** The text between two byte positions; the file pointer stays where it was. */
    public String readRange(int code, long fromPos, long toPos) throws IOException {
        long from = Math.max(0, fromPos);
        long to = Math.min(length(), toPos);
        if (to <= from) {
            return "";
        }
        byte[] buf = new byte[(int) (to - from)];
        long pointer = getFilePointer();
        seek(from);
        int total = 0;
        while (total < buf.length) {
            int n = read(buf, total, buf.length - total);
            if (n <= 0) {
                break;
            }
            total += n;
        }
        seek(pointer);
        return new String(buf, 0, total, charsetOf(code));
    }
}
