package com.baidu.shucheng91.bookread.ndb.nav.format;

/**
 * Lays out the raw text of a magazine text block for a TextView: each non-empty line becomes a
 * paragraph starting with a two-character (full-width) indent, blank lines are dropped and
 * surrounding spaces, full-width ones included, are trimmed.
 */
public class TextFormatter {
    private static final String INDENT = "\u3000\u3000";

    public static String format(String text) {
        if (text == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(text.length() + 16);
        for (String line : text.replace("\r\n", "\n").replace('\r', '\n').split("\n")) {
            String t = trim(line);
            if (t.length() == 0) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(INDENT).append(t);
        }
        return sb.toString();
    }

    private static String trim(String s) {
        int start = 0;
        int end = s.length();
        while (start < end && (Character.isWhitespace(s.charAt(start)) || s.charAt(start) == '\u3000')) {
            start++;
        }
        while (end > start && (Character.isWhitespace(s.charAt(end - 1)) || s.charAt(end - 1) == '\u3000')) {
            end--;
        }
        return s.substring(start, end);
    }
}
