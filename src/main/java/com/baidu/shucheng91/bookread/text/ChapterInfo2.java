/*
 * Mutable holder for one chapter's reading state: its purchase result, title, index, reading
 * position, download and loading flags, and a numeric status that callers set and then test
 * through two predicates.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.purchase.PurchaseResult;

public class ChapterInfo2 {
    /**
     * Stays null until setChapter is called, so callers of getChapter must handle a chapter with
     * no purchase result yet.
     */
    private PurchaseResult chapter = null;
    private boolean downloaded = false;
    private int index;
    private boolean loading = false;
    private int position = 0;
    /**
     * Starts at 0, which makes both isStatusOk and isStatusFailed false; only 1 reads as ok and
     * only -1 as failed, so any other value counts as neither.
     */
    private int status = 0;
    private String title = null;
    private String author = null;

    public boolean isStatusOk() {
        return this.status == 1;
    }

    public boolean isStatusFailed() {
        return this.status == -1;
    }

    public boolean isLoading() {
        return this.loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isDownloaded() {
        return this.downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }

    public PurchaseResult getChapter() {
        return this.chapter;
    }

    public void setChapter(PurchaseResult value) {
        this.chapter = value;
    }

    public int getPosition() {
        return this.position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndex() {
        return this.index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
