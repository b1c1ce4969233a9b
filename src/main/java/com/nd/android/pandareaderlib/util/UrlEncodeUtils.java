/*
 * A null value is encoded as an empty string, and an unknown charset name raises
 * UnsupportedEncodingException to the caller.
 */
package com.nd.android.pandareaderlib.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL-encoding in a named charset.
 */
public final class UrlEncodeUtils {

    private UrlEncodeUtils() {
    }

    public static String encode(String value, String charset) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, charset);
    }
}
