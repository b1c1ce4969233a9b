package com.nd.android.pandareaderlib.util;

import android.util.Base64;

/**
 * Base64 text from web pages to bytes.
 */
public final class CodecUtils {

    private CodecUtils() {
    }

    /** Decodes Base64 (standard or URL-safe alphabet); an empty or null input gives no bytes. */
    public static byte[] decode(String text) {
        if (text == null || text.length() == 0) {
            return new byte[0];
        }
        return Base64.decode(text.replace('-', '+').replace('_', '/'), Base64.DEFAULT);
    }
}
