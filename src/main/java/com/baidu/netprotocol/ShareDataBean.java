package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.util.Map;

/**
 * What a book's share shows, as the server gives it: title, text, link, cover icon, the author line
 * and per-platform texts. Gson fills the fields by their JSON key names.
 */
public class ShareDataBean {
    private String title;
    private String desc;
    private String url;
    private String icon;
    private String author;
    private Map<String, String> plat_contents;

    /**
     * Returns null for malformed JSON.
     */
    public static ShareDataBean getIns(String json) {
        try {
            return new Gson().fromJson(json, ShareDataBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getUrl() {
        return url;
    }

    public String getIcon() {
        return icon;
    }

    public String getAuthor() {
        return author;
    }

    public Map<String, String> getPlatContents() {
        return plat_contents;
    }
}
