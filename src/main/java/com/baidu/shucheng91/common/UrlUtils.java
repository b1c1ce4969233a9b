/*
 * Helpers that rewrite request URLs. buildUrl replaces the session, version and client parameters
 * with current values and appends config flags. appendLoginToken and removeLoginToken attach the
 * current user's token, and stripSessionParams removes those generated parameters again. The
 * remaining methods append parameters or flags and strip surrounding quotes. Queries are handled
 * by splitting on "?" and "&" with case-insensitive substring tests rather than by URL parsing, so
 * values are never encoded or decoded.
 */
package com.baidu.shucheng91.common;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netprotocol.UserLoginBean;
import com.baidu.shucheng.ui.login.UserSession;
import com.baidu.shucheng91.AdaptConfig;
import com.baidu.shucheng91.AppConfig;
import com.baidu.shucheng91.util.CommonUtils;

import java.util.Locale;

public class UrlUtils {
    /**
     * Quote characters that trimQuotes strips when no quote is given, the single quote before the
     * double.
     */
    private static final String[] QUOTES = { "'", "\"" };

    public static String buildUrl(String url) {
        // Without a context the default channel lookup is used.
        return buildUrl(null, url);
    }

    public static String buildUrl(Context context, String url) {
        StringBuffer buffer;
        // Only the text between the first and second "?" is treated as the query, so in
        // "a?b=1?c=2" the part "c=2" is dropped.
        String[] parts = url.split("\\?");
        if (parts.length < 2) {
            buffer = new StringBuffer(url);
        } else {
            buffer = new StringBuffer(parts[0]);
            String[] params = parts[1].split("&");
            for (int i = 0; i < params.length; i++) {
                // These are substring tests on the lowercased parameter, so any parameter
                // containing one of the names goes too, e.g. "server=1" and "fmt=json".
                if (!params[i].toLowerCase(Locale.getDefault()).contains("sessionid=") &&
                        !params[i].toLowerCase(Locale.getDefault()).contains("ver=") &&
                        !params[i].toLowerCase(Locale.getDefault()).contains("mt=")) {
                    // The "?" is added just before the first kept parameter, and each later
                    // parameter is joined with "&".
                    if (buffer.lastIndexOf("?") < 0) {
                        buffer.append("?");
                    }

                    if (buffer.charAt(buffer.length() - 1) == '?') {
                        buffer.append(params[i]);
                    } else {
                        buffer.append("&" + params[i]);
                    }
                }
            }
        }

        // Guarantees a "?" so the generated parameters below can be appended.
        if (buffer.lastIndexOf("?") < 0) {
            buffer.append("?");
        }

        String channelId;
        if (context == null) {
            channelId = CommonUtils.getChannel();
        } else {
            channelId = CommonUtils.getChannelId(context);
        }

        if (!TextUtils.isEmpty(channelId)) {
            if (buffer.charAt(buffer.length() - 1) == '?') {
                buffer.append("sessionid=");
                buffer.append(channelId);
            } else {
                buffer.append("&sessionid=");
                buffer.append(channelId);
            }
        }

        buffer.append("&ver=" + AppConfig.version);

        buffer.append("&mt=4");

        // The storage version is always appended before the ad flag.
        appendStorageVersion(buffer);

        appendAdFlag(buffer);
        return buffer.toString();
    }

    private  static void appendStorageVersion(StringBuffer buffer) {
        if(buffer != null) {
            // The app version is added as mobilestorever only when this config switch is on.
            if(AdaptConfig.getInstance().isChinaMobileMmEnabled()){
                buffer.append("&mobilestorever=" +AppConfig.version);
            }
        }
    }


    private static void appendAdFlag(StringBuffer buffer) {
        if(buffer != null) {
            // The flag is appended only to switch ads off. When ads are enabled nothing is added.
            if(!AdaptConfig.getInstance().isAppAdEnabled()) {
                buffer.append("&appad=false");
            }
        }
    }

    /**
     * Adds p16 with the current user's token. With no user or an empty token, the URL comes back
     * unchanged apart from a "?" added when it has none. Existing p16 parameters are not checked,
     * so calling this twice adds the token twice.
     */
    public static String appendLoginToken(String url) {
        StringBuilder ab = new StringBuilder(url);

        if (ab.lastIndexOf("?") < 0) {
            ab.append("?");
        }
        UserLoginBean user = UserSession.getCurrentUser();
        String token = "";

        if (user != null) {
            token = user.getToken();
        }

        if (!TextUtils.isEmpty(token)) {
            if (ab.charAt(ab.length() - 1) == '?') {
                ab.append("p16=");
                ab.append(token);
            } else {
                ab.append("&p16=");
                ab.append(token);
            }
        }

        return ab.toString();
    }

    /**
     * Drops every parameter containing "p16=" and then appends the current token, e.g.
     * "a?x=1&p16=old" becomes "a?x=1&p16=new", and "a?p16=old" becomes "a?p16=new". A URL without
     * a query just gets the token, and empty input gives null.
     */
    public static String removeLoginToken(String url) {
        String result = null;
        if (TextUtils.isEmpty(url)) {
            result = null;
        } else {
            String[] s = url.split("\\?");
            if (s.length < 2) {
                result = appendLoginToken(url);
            } else {
                StringBuffer buffer = new StringBuffer();
                buffer.append(s[0]);
                buffer.append("?");
                s = s[1].split("&");
                for (String ss : s) {
                    if (ss.toLowerCase(Locale.getDefault()).contains("p16=")) {
                        continue;
                    }

                    if (buffer.charAt(buffer.length() - 1) == '?') {
                        buffer.append(ss);
                    } else {
                        buffer.append("&" + ss);
                    }
                }

                result = appendLoginToken(buffer.toString());
            }
        }

        return result;
    }

    /**
     * Removes every single quote, then drops the generated parameters: sessionid, ver, mt,
     * chapterindex, and p followed by one or two digits. Null or empty input gives null, and a URL
     * without a query comes back with only its quotes removed.
     */
    public static String stripSessionParams(String url) {
        String[] parts;
        if (url == null || url.equals("")) {
            return null;
        }

        url = url.replaceAll("'", "");
        parts = url.split("\\?");
        if (parts.length < 2) {
            return url;
        }

        StringBuffer buffer = new StringBuffer(parts[0]);
        buffer.append("?");
        parts = parts[1].split("&");
        for (String param : parts) {
            if (param.toLowerCase(Locale.getDefault()).contains("sessionid=") ||
                    param.toLowerCase(Locale.getDefault()).contains("ver=") ||
                    param.toLowerCase(Locale.getDefault()).contains("mt=") ||
                    param.matches("p[\\d][\\d]?=.*") ||
                    param.toLowerCase(Locale.getDefault()).contains("chapterindex=")) {
                continue;
            }

            // If every parameter is dropped, the result ends in a bare "?", e.g. "a?ver=1" gives
            // "a?".
            if (buffer.charAt(buffer.length() - 1) == '?') {
                buffer.append(param);
            } else {
                buffer.append("&" + param);
            }
        }

        return buffer.toString();
    }

    /**
     * Appends name=value once per value, unless "?name=" or "&name=" is already present, in which
     * case the buffer is left as it is. For example, "a" with name k and values 1 and 2 becomes
     * "a?k=1&k=2", and no values add nothing.
     */
    public static void appendParam(StringBuffer url, String name, String... values) {
        if (url.indexOf("?" + name + "=") != -1 || url.indexOf("&" + name + "=") != -1) {
            return ;
        }

        for (String value : values) {
            if (url.indexOf("?") == -1) {
                url.append("?");
            } else {
                url.append("&");
            }

            url.append(name);
            url.append("=");
            url.append(value);
        }
    }

    /**
     * Adds each non-empty flag as a bare query item and skips flags already present after "?" or
     * "&". That check is a prefix match, so an existing "&debugmode" also blocks "debug". For
     * example, "a" with flags x, "" and y becomes "a?x&y".
     */
    public static void appendFlags(StringBuffer url, String... flags) {
        if (flags == null || flags.length <= 0) {
            return ;
        }

        for (String flag : flags) {
            if (TextUtils.isEmpty(flag)) {
                continue;
            }

            if (url.indexOf("?" + flag) == -1 && url.indexOf("&" + flag) == -1) {
                url.append(url.indexOf("?") == -1 ? "?" : "&").append(flag);
            }
        }
    }

    public static String trimQuotes(String text) {
        return trimQuotes(text, null);
    }

    /**
     * With no quote given, a single-quote pair is stripped before a double-quote pair, so '"a"'
     * becomes a. Trimming comes afterwards, so spaces outside the quotes prevent stripping, while
     * spaces just inside them are removed.
     */
    public static String trimQuotes(String text, String quote) {
        if (TextUtils.isEmpty(quote)) {
            String result = text;
            for (String q : QUOTES) {
                result = stripQuotes(result, q);
            }
            text = result;
        } else {
            text = stripQuotes(text, quote);
        }

        if (!TextUtils.isEmpty(text)) {
            text = text.trim();
        }

        return text;
    }

    private static String stripQuotes(String text, String quote) {
        // An outer pair is removed only when the inner text has no further quote except possibly
        // at its very start. For example, 'abc' gives abc, 'a'b' stays unchanged, and ''x' gives
        // 'x.
        if (!TextUtils.isEmpty(text) && text.length() > 1 && text.startsWith(quote) && text.endsWith(quote)) {
            String result = text.substring(1, text.length() - 1);
            if (result.indexOf(quote) <= 0) {
                text = result;
            }
        }

        return text;
    }
}
