package com.nd.android.pandareaderlib.encoding;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Markup re-written as UTF-8: its charset declarations (meta charset, XML encoding) are made to
 * say UTF-8, so the converted copy is read back in the charset it is stored in.
 */
public final class CharsetConverter {

    private static final Pattern META = Pattern.compile("(charset\\s*=\\s*[\"']?)[\\w.:-]+", Pattern.CASE_INSENSITIVE);
    private static final Pattern XML = Pattern.compile("(<\\?xml[^>]*encoding\\s*=\\s*[\"'])[\\w.:-]+", Pattern.CASE_INSENSITIVE);

    private CharsetConverter() {
    }

    public static String convert(String content) {
        if (content == null) {
            return null;
        }
        String s = META.matcher(content).replaceAll("$1utf-8");
        Matcher m = XML.matcher(s);
        return m.replaceAll("$1utf-8");
    }
}
