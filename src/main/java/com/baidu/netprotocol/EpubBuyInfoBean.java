/*
 * Purchase state of an epub book, parsed from JSON by getIns (null on malformed or empty input) or
 * built directly with the two-argument constructor.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;

public class EpubBuyInfoBean implements Serializable {
    /* 是否已购买 */
    private boolean isBuy;
    /* 购买url */
    private String epuburl;

    /**
     * -1 marks an unknown status; Gson keeps it when the key is missing because the no-argument
     * constructor runs, and isFree treats it as not free.
     */
    private int bookstatus = -1;

    public EpubBuyInfoBean() {

    }

    public EpubBuyInfoBean(boolean isBuy, String epuburl) {
        this.isBuy = isBuy;
        this.epuburl = epuburl;

    }

    public boolean isBuy() {
        return isBuy;
    }

    public void setBuy(boolean isBuy) {
        this.isBuy = isBuy;
    }

    public String getEpuburl() {
        return epuburl;
    }

    public void setEpuburl(String epuburl) {
        this.epuburl = epuburl;
    }

    public int getBookstatus() {
        return bookstatus;
    }

    public void setBookstatus(int bookstatus) {
        this.bookstatus = bookstatus;
    }

    public boolean isFree() {
        // Statuses 0, 1 and 2 all count as free.
        return bookstatus == 0 || bookstatus == 1 || bookstatus == 2;
    }

    public static EpubBuyInfoBean getIns(String res) {
        Gson gson = new Gson();
        EpubBuyInfoBean bean = null;
        try {
            bean = gson.fromJson(res, EpubBuyInfoBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }
}
