/*
 * Mutable outcome of a chapter purchase, filled in by PurchaseHelper. Index holds the outcome
 * code, path holds the local file to read, and the other fields carry chapter details, price and
 * balance for the caller.
 */
package com.baidu.shucheng.purchase;

import com.baidu.netprotocol.UserBalanceInfoBean;
import com.baidu.shucheng91.common.widget.dialog.CommonDialog;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

/**
 * 购买结果
 */
public class PurchaseResult {
    public boolean enabled = false;
    /**
     * PurchaseHelper stores the chapter checksum here, and the chapter's cache path in title.
     */
    private String filePath;
    private String title;
    /**
     * PurchaseHelper stores the chapter's getIndex value here.
     */
    private int status;
    private ChapterResource chapter;
    /**
     * Null when a branch gives up; otherwise a zip target or an extracted text path.
     */
    private String path;
    /**
     * Codes set by PurchaseHelper: 6 with a text file path, 7 when no chapter matched, 12 after a
     * failed unzip, 15 on the non-silent low-balance branch, and 17 on the many stop branches; 0
     * remains when none is set.
     */
    private int index;
    /**
     * The chapter's price from getPrice, or 0 once the chapter is found among the bought ids.
     */
    private int mode;
    private DialogBuilder dialogBuilder;
    private String url;
    private CommonDialog loadingDialog;
    private ChapterResource[] chapters;
    private ChapterCatalogLoader book;
    private boolean purchased;
    private String message;
    private boolean autoBuy;
    /**
     * Balance from the pay response; code 10002 sets it back to null.
     */
    private UserBalanceInfoBean userBalance;
    private boolean finished;

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public final DialogBuilder getDialogBuilder() {
        return dialogBuilder;
    }

    public final String getFilePath() {
        return filePath;
    }

    public final void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public final int getStatus() {
        return status;
    }

    public final void setStatus(int status) {
        this.status = status;
    }

    public final ChapterResource getChapter() {
        return chapter;
    }

    public final void setChapter(ChapterResource chapter) {
        this.chapter = chapter;
    }

    public final void setChapters(ChapterResource[] chapters) {
        this.chapters = chapters;
    }

    public final void setBook(ChapterCatalogLoader book) {
        this.book = book;
    }

    public final String getPath() {
        return path;
    }

    public final void setPath(String path) {
        this.path = path;
    }

    public final int getIndex() {
        return index;
    }

    public final void setIndex(int index) {
        this.index = index;
    }

    public final int getMode() {
        return mode;
    }

    public final void setMode(int mode) {
        this.mode = mode;
    }

    public final CommonDialog getLoadingDialog() {
        return loadingDialog;
    }

    public final void setLoadingDialog(CommonDialog loadingDialog) {
        this.loadingDialog = loadingDialog;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setAutoBuy(boolean autoBuy) {
        this.autoBuy = autoBuy;
    }

    public String getMessage() {
        return message;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public UserBalanceInfoBean getUserBalance() {
        return userBalance;
    }

    public void setUserBalance(UserBalanceInfoBean userBalance) {
        this.userBalance = userBalance;
    }
}
