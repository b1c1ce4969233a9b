package com.baidu.netprotocol;

import com.google.gson.Gson;

/**
 * The account's bindings as the server lists them: the bound phone (empty when none), the page
 * that binds a phone, and per third-party platform 1 when bound, 0 when not. Gson fills the fields
 * by their JSON key names.
 */
public class ClientOAuthBean {
    private String phone;
    private String bind_url;
    private OAuthList list;

    /**
     * Returns null for malformed JSON.
     */
    public static ClientOAuthBean getIns(String json) {
        try {
            return new Gson().fromJson(json, ClientOAuthBean.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean isBinding(int state) {
        return state == 1;
    }

    public String getPhone() {
        return phone;
    }

    public String getBindUrl() {
        return bind_url;
    }

    public OAuthList getList() {
        return list;
    }

    public static class OAuthList {
        private int weixin;
        private int qq;
        private int weibo;

        public int getWeixin() {
            return weixin;
        }

        public int getQq() {
            return qq;
        }

        public int getWeibo() {
            return weibo;
        }
    }
}
