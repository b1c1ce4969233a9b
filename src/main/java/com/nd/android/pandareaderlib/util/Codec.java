package com.nd.android.pandareaderlib.util;

/**
 * URL-encoding of parameter values (the same as {@link StringCodec#encodeName(String)}).
 */
public final class Codec {

    private Codec() {
    }

    public static String encode(String value) {
        return StringCodec.encodeName(value);
    }
}
