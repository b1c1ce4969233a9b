/*
 * Holds one parsed action string: its full text, name, optional URL and a parameter map, plus
 * priority, history and extra values set by callers. parse accepts three shapes after the prefix:
 * name(content), a bare network URL, or a bare name. For the first shape it hands the content to
 * NdActionRouter to fill the parameters. Two requests are equal when their full texts match.
 */
package com.baidu.shucheng91.zone.ndaction;

import android.text.TextUtils;
import android.webkit.URLUtil;

import com.baidu.pandareader.engine.bean.HistoryData;
import com.baidu.shucheng91.common.UrlUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NdActionRequest implements Serializable {
    private HistoryData history;
    private Map<String, String> params = new HashMap<>(32);
    private String fullText;
    private int priority = 0;
    private String url;
    private String name;
    private String extra;

    public NdActionRequest(String fullText) {
        this.fullText = fullText;
    }

    public static NdActionRequest parse(String text) {
        return parse(text, null);
    }

    /**
     * Returns null when the text lacks the prefix, which defaults to "ndaction:" when empty. 40
     * and 41 are the char codes of '(' and ')'; for "ndaction:showtoast(x)" the name is
     * "showtoast" and "x" goes to the router with surrounding quotes trimmed.
     */
    public static NdActionRequest parse(String actionUrl, String prefix) {
        if (TextUtils.isEmpty(prefix)) {
            prefix = "ndaction:";
        }
        NdActionRequest result = null;
        if (NdAction.hasPrefix(actionUrl, prefix)) {
            result = new NdActionRequest(actionUrl);
            String remainder = actionUrl.substring(prefix.length(), actionUrl.length()).trim();
            int openParen = remainder.indexOf(40);
            // A '(' at index 0 or none at all falls through to the URL and bare-name checks; a '('
            // with no ')' after it leaves the request without a name.
            if (openParen > 0) {
                int closeParen = remainder.lastIndexOf(41);
                if (closeParen > openParen) {
                    String actionName = remainder.substring(0, openParen);
                    String actionKey = actionName.toLowerCase(Locale.ROOT).trim();
                    result.setName(actionKey);
                    String actionContent = remainder.substring(openParen + 1, closeParen);
                    actionContent = UrlUtils.trimQuotes(actionContent);
                    NdActionRouter.dispatch(result, actionKey, actionContent);
                }
            } else if (URLUtil.isNetworkUrl(remainder)) {
                result.setName("__dynamic");
                result.setUrl(remainder);
            } else {
                // A bare name is kept as written, without the lowercasing used for the
                // parenthesised form.
                result.setName(remainder);
            }
        }
        return result;
    }

    public void putParam(String key, String value) {
        this.params.put(key, value);
    }

    public String getParam(String key) {
        return this.params.get(key);
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String toString() {
        return this.fullText;
    }

    public String getFullText() {
        return fullText;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setHistory(HistoryData history) {
        this.history = history;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public boolean equals(Object o) {
        if (o != null && (o instanceof NdActionRequest)) {
            NdActionRequest other = (NdActionRequest) o;
            return this.fullText.equals(other.toString());
        }
        return super.equals(o);
    }
}
