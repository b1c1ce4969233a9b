/*
 * Gson-mapped ad record that keeps every field as a string, including times and flags. getIns
 * builds one from a JSON string, and showBaichuanAd and isLocalAd classify it by comparing
 * advert_type with fixed codes.
 */
package com.baidu.netprotocol;

import com.google.gson.Gson;

import java.io.Serializable;

public class AdEntity implements Serializable {
    private String img;

    private String url;

    private String link_type;

    private String show_time;

    private String time_start;

    private String time_end;

    private String reopen;

    private String cache_time;

    private String advert_type;

    private String comment;

    private String chapter_jump;

    /**
     * Nested record of the same type that Gson fills from a result key; it has no accessor here.
     */
    private AdEntity result;

    /**
     * Creates a new Gson on each call; malformed JSON makes Gson throw a JsonSyntaxException
     * instead of returning an object.
     */
    public static AdEntity getIns(String result){
        Gson gson = new Gson();
        return gson.fromJson(result, AdEntity.class);
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink_type(String link_type) {
        this.link_type = link_type;
    }

    public void setShow_time(String show_time) {
        this.show_time = show_time;
    }

    public void setTime_start(String time_start) {
        this.time_start = time_start;
    }

    public void setTime_end(String time_end) {
        this.time_end = time_end;
    }

    public void setReopen(String reopen) {
        this.reopen = reopen;
    }

    public void setCache_time(String cache_time) {
        this.cache_time = cache_time;
    }

    public void setAdvert_type(String advert_type) {
        this.advert_type = advert_type;
    }

    public void setChapter_jump(String chapter_jump) {
        this.chapter_jump = chapter_jump;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }

    public String getLink_type() {
        return link_type;
    }

    public String getShow_time() {
        return show_time;
    }

    public String getTime_start() {
        return time_start;
    }

    public String getTime_end() {
        return time_end;
    }

    public String getReopen() {
        return reopen;
    }

    public String getCache_time() {
        return cache_time;
    }

    public String getAdvert_type() {
        return advert_type;
    }

    public String getChapter_jump() {
        return chapter_jump;
    }

    public String getComment() {
        return comment;
    }

    // 是否是百川广告
    public boolean showBaichuanAd(){
        // Comparing from the literal side returns false, with no exception, when advert_type is
        // null.
        return "3".equals(advert_type);
    }

    // 判断是否是本地广告
    public boolean isLocalAd(){
        // Uses the same null-safe check against code "1", so an ad can match at most one of these
        // two checks.
        return "1".equals(advert_type);
    }
}
