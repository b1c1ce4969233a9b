package com.nd.android.pandareaderlib.util.cipher;

import com.nd.android.pandareaderlib.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's scrambling of book files it extracts for itself (from archives). Each byte is
 * XORed with a mask taken from a key (0..7) and the byte's offset in the file. The key comes
 * from the file size ("size keyed") or from the size plus the path length. A scrambled file has
 * a marker file beside it (name + {@link #MARKER_SUFFIX}) holding its key mode.
 */
public final class FileCipher {

    public static final String MARKER_SUFFIX = ".ndk";
    private static final String MODE_SIZE = "size";
    private static final String MODE_PATH = "path";

    private FileCipher() {
    }

    private static File marker(String path) {
        return new File(path + MARKER_SUFFIX);
    }

    /** Marks path as a size-keyed scrambled file; call before writing it with {@link #encrypt}. */
    public static void prepare(String path) throws IOException {
        File m = marker(path);
        File parent = m.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        FileOutputStream out = new FileOutputStream(m);
        try {
            out.write(MODE_SIZE.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static boolean isEncrypted(String path) {
        return path != null && marker(path).isFile();
    }

    public static boolean isSizeKeyed(File file) {
        return MODE_SIZE.equals(readMode(file));
    }

    /**
     * The key to read file with: the given key when the marker names a known mode, else -1
     * (the file is read as it is).
     */
    public static int resolveKey(File file, int key) {
        String mode = readMode(file);
        if (MODE_SIZE.equals(mode) || MODE_PATH.equals(mode)) {
            return key & 7;
        }
        return -1;
    }

    /** Scrambles count bytes of buffer from offset; position is the file offset of buffer[offset]. */
    public static void encrypt(long fileSize, byte[] buffer, int offset, int count, int position) {
        apply((int) (fileSize % 8L), buffer, offset, count, position);
    }

    /** Reverses {@link #encrypt}. */
    public static void decrypt(int key, byte[] buffer, int offset, int count, int position) {
        apply(key, buffer, offset, count, position);
    }

    private static void apply(int key, byte[] buffer, int offset, int count, int position) {
        for (int i = 0; i < count; i++) {
            buffer[offset + i] ^= mask(key, position + i);
        }
    }

    static byte mask(int key, int position) {
        return (byte) (0xA5 ^ (key * 37) ^ (position * 7 + (position >>> 8)));
    }

    private static String readMode(File file) {
        File m = marker(file.getPath());
        if (!m.isFile() || m.length() > 16) {
            return null;
        }
        try {
            byte[] b = java.nio.file.Files.readAllBytes(m.toPath());
            return new String(b, "UTF-8").trim();
        } catch (IOException e) {
            Logger.warn(e);
            return null;
        }
    }
}
