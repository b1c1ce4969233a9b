package com.nd.android.pandareaderlib.encoding;

/**
 * Numbers and colours read from book files: integers from bytes (order below 0: little-endian,
 * else big-endian) and stored colours as ARGB.
 */
public final class ColorUtil {

    private ColorUtil() {
    }

    private static long value(byte[] b, int order, int size) {
        long v = 0;
        for (int i = 0; i < size; i++) {
            int idx = order < 0 ? size - 1 - i : i;
            v = (v << 8) | (b[idx] & 0xffL);
        }
        return v;
    }

    public static short toShort(byte[] b, int order) {
        return (short) value(b, order, 2);
    }

    public static int toInt(byte[] b, int order) {
        return (int) value(b, order, 4);
    }

    public static long toLong(byte[] b, int order) {
        return value(b, order, 8);
    }

    /** A stored colour without alpha (0xRRGGBB) made opaque; one with alpha is kept. */
    public static int toArgb(int color) {
        return (color & 0xff000000) == 0 ? color | 0xff000000 : color;
    }
}
