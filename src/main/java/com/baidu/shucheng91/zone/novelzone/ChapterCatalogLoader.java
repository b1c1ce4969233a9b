/*
 * Fetches a book's chapter catalog from the network, page by page, into a BookCatalogDb table for
 * one key, then reads one page of chapters back out as ChapterResource objects. loadChapters
 * drives the flow. When the catalog is not yet marked downloaded, it builds a request URL and
 * loops over downloadCatalogBytes and syncChapterState until the server stops sending append
 * pages, then calls loadChapterPage. Otherwise it may start a BookCatalogSyncTask thread and read
 * straight from the database. loadChapterPage also stores title, author, paging, open, auto-buy
 * and free-period state on the instance, which the getters and buildPaymentEntity read later.
 * Static helpers rename or delete cached catalog XML files in the temp storage directory.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Pair;

import com.baidu.netprotocol.BookChapterCatalogBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.bookread.ndlcache.BookUpdateInfo;
import com.baidu.shucheng91.bookread.text.PiratedBookManager;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.DownloadStateListener;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.payment.PaymentEntity;
import com.baidu.shucheng91.payment.SimplePaymentEntity;
import com.baidu.shucheng91.util.CommonUtils;
import com.baidu.shucheng91.zone.ChapterUpdateManager;
import com.baidu.shucheng91.zone.push.ChapterPushManager;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.digest.HashDigester;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChapterCatalogLoader {

    /**
     * Holds the page count from pageCount, not a page number: loadChapterPage and syncRecordCount
     * overwrite the initial 1.
     */
    private int currentPage = 1;
    /**
     * Chapter total from catalog info column 11, possibly raised by syncRecordCount; it is the
     * numerator in pageCount.
     */
    private int totalRecords;
    int recordCount;
    /**
     * The page number last passed to loadChapterPage; it is also copied into every returned
     * chapter through setTotal.
     */
    private int requestPage = 1;
    /**
     * Divisor in pageCount; it stays 0 until loadChapterPage stores the caller's page size.
     */
    private int pageSize;
    /**
     * Catalog info column 3, passed to updateFreePeriod, where any nonzero value keeps
     * inFreePeriod true.
     */
    private int bookType = 0;
    private String priceText = null;
    private String vipPriceText = null;
    private String bookTitle;
    private String bookAuthor;
    private int catalogVersion;
    /**
     * Starts true and turns false only in updateFreePeriod, when bookType is 0 and the current
     * time lies strictly inside the parsed window.
     */
    private boolean inFreePeriod = true;
    private boolean isOpen = true;
    private boolean autoBuy;
    /**
     * Passed to every fetch in downloadCatalogBytes and built around this loader, so download
     * progress reports back to this instance.
     */
    private DownloadStateListener downloadListener = new DownloadProgressListener(this);

    /**
     * Builds the name from the temp directory, the hash of the URL, the key and ".xml", then
     * strips whitespace from the whole path and renames that file by appending ".bck". Returns
     * false when the file does not exist or the rename fails. This path differs from
     * buildCatalogCachePath, which strips session parameters, hashes in a version number and uses
     * the CatalogCache1 subdirectory.
     */
    public static boolean backupCatalogCache(String catalogUrl, String catalogDbKey) {
        StringBuffer sb = new StringBuffer(catalogUrl);
        HashDigester d = new HashDigester();
        final String filename = com.nd.android.pandareaderlib.util.CommonUtils.removeWhitespace(new StringBuffer(StoragePaths.getPathForSize("/temp/", 20 * 1024 * 1024)).append(d.hash(sb.toString())).append(catalogDbKey).append(".xml").toString());
        File f = new File(filename);
        if (f.exists()) {
            return f.renameTo(new File(filename + ".bck"));
        }
        return false;
    }

    /**
     * Looks only at the first match in the temp directory whose path ends with key + ".xml.bck".
     * File.listFiles gives no fixed order, so with several matches which one is taken is not
     * fixed. With the network available the backup is deleted; offline it is renamed back by
     * cutting the path at its last ".bck". Returns the delete or rename result, or false when the
     * directory or a match is missing.
     */
    public static boolean restoreOrDeleteBackup(String catalogDbKey) {
        String tempdir = new String(StoragePaths.getPathForSize("/temp/", 20 * 1024 * 1024));
        File d = new File(tempdir);
        boolean restored = false;
        if (d.exists() && d.isDirectory()) {
            File[] f = d.listFiles(new BackupFileFilter(catalogDbKey));

            // listFiles returns null when the directory cannot be read, so both null and empty
            // arrays leave restored false.
            if (f != null && 0 < f.length) {
                restored = DownloadManager.isNetworkAvailable() ? f[0].delete() : f[0].renameTo(new File(f[0].getAbsolutePath().substring(0, f[0].getAbsolutePath().lastIndexOf(".bck"))));
            }
        }
        return restored;
    }

    /**
     * Returns null for an empty key or when the catalog could not be fully fetched; otherwise
     * returns the page named by the URL's page and pagesize parameters, read through
     * loadChapterPage. For a key the database already marks downloaded, no request is made here. A
     * background sync thread starts only when the key is not yet in sChapterDownloaded and the
     * network is up, and the database is read either way.
     */
    public ChapterResource[] loadChapters(final String catalogUrl, final String catalogDbKey, final String chapterFilename, boolean downloadChapter) {
        if (TextUtils.isEmpty(catalogDbKey)) {
            return null;
        }
        Map<String, String> params = CommonUtils.parseQuery(catalogUrl);
        // For a URL ending in "&page=2&pagesize=20" these are 2 and 20; a missing parameter gives
        // -1.
        int startIndex = CommonUtils.getConfigInt(params.get("page"), -1);
        int pageSize = CommonUtils.getConfigInt(params.get("pagesize"), -1);
        // Starts true so that the already-downloaded path, which never enters the loop, still
        // reaches loadChapterPage.
        boolean success = true;
        // Stays null unless a response parses into a catalog bean; only then is the book's free
        // flag passed to BookshelfManager.
        Boolean flag = null;
        if (!BookCatalogDb.isCatalogDownloaded(catalogDbKey)) {
            BookCatalogDb db = new BookCatalogDb();
            Logger.debug("xxxxx", "before syn bookId is " + catalogDbKey);
            // Interned strings with equal content are the same object, so concurrent loads of the
            // same key queue here for table setup and the download loop, while different keys
            // proceed in parallel.
            synchronized (catalogDbKey.intern()) {
                Logger.debug("xxxxx", "enter syn bookId is " + catalogDbKey);
                try {
                    db.createTables(catalogDbKey);
                    // 第二次请求时，需要带上之前已经请求/解析过的最新章节id和更新时间；
                    // 避免重复解析和下载
                    String lastChapterId = "0";

                    String updateTime = CommonUtils.getCurrentTimeText();//系统时间

                    String licenseTime = "0";

                    String desContent = ""; //检查是否有更新时，终端参数为空
                    Logger.info("ROChapter检测更新");
                    // The four parameters start with these initial values; each pass of the loop
                    // rewrites them with the values kept in the database.
                    String url = catalogUrl + "&lastchapterid=" + lastChapterId + "&updatetime=" + updateTime + "&license=" + licenseTime + "&activeinfo=" + desContent;
                    // Combined with each page's saved flag by AND, so once one page fails to save
                    // it stays false.
                    boolean isSaved = true;
                    //下载完成且更新了最新章节后，才可以继续下一次下载

                    while (true) {
                        // Once pages are stored, the next request resumes from the stored last
                        // chapter id and from catalog info columns 13, 3 and 10 (update time,
                        // license, activeinfo). Empty columns keep the previous values.
                        if (db.isDownloadedCatalog(catalogDbKey)) {
                            lastChapterId = db.getLastChapterId(catalogDbKey);
                            Cursor cur = null;
                            try {
                                //获取上次更新时间和加密时醉和终端参数
                                cur = db.queryCatalogInfo(catalogDbKey);
                                if (cur != null) {
                                    if (cur.moveToNext()) {
                                        updateTime = CommonUtils.defaultIfEmpty(cur.getString(13), updateTime);
                                        licenseTime = CommonUtils.defaultIfEmpty(cur.getString(3), licenseTime);
                                        desContent = CommonUtils.defaultIfEmpty(cur.getString(10), desContent);
                                    }
                                }
                            } finally {
                                if (cur != null) {
                                    cur.close();
                                }
                            }
                        }

                        url = CommonUtils.replaceUrlParam(url, "lastchapterid", lastChapterId);
                        url = CommonUtils.replaceUrlParam(url, "updatetime", updateTime);
                        url = CommonUtils.replaceUrlParam(url, "activeinfo", desContent);
                        url = CommonUtils.replaceUrlParam(url, "license", licenseTime);
                        Logger.info("parseChapter: 请求url是:" + url);

                        // Null or empty bytes, whether offline or after a failed fetch and retry,
                        // go to the else branch and end the loop with success false.
                        byte[] catalogByte = downloadCatalogBytes(url, catalogDbKey, chapterFilename, downloadChapter);
                        // Stays (false, false) when the response code is not 0 or the result does
                        // not parse. That sets isSaved false and ends the loop with success false.
                        Pair<Boolean, Boolean> pairResult = Pair.create(false, false);
                        if (catalogByte != null && catalogByte.length > 0) {
                            BdwxResponse resp = new BdwxResponse(catalogByte);
                            // Every non-empty response records a per-key flag in sBookShelfOff,
                            // true for code 10004 and false for any other code, before code 0 is
                            // checked.
                            if (resp != null && resp.getCode() == 10004) {
                                ChapterLoaderCompat.sBookShelfOff.put(catalogDbKey, true);
                            } else {
                                ChapterLoaderCompat.sBookShelfOff.put(catalogDbKey, false);
                            }
                            if (resp != null && resp.getCode() == 0 && !StringUtils.isEmpty(resp.getResult())) {
                                BookChapterCatalogBean lastResult = BookChapterCatalogBean.getIns(resp.getResult());
                                if (lastResult != null) {
                                    flag = lastResult.isFree();
                                    int statusBit = lastResult.getStatus();
                                    if (statusBit == 2) {//更新statusBit = 2时，删除目录数据库表
                                        db.deleteCatalog(catalogDbKey);
                                        //删除后重新赋值
                                        lastChapterId = "0";
                                        updateTime = CommonUtils.getCurrentTimeText();
                                        licenseTime = "0";
                                        desContent = "";
                                        url = CommonUtils.replaceUrlParam(url, "lastchapterid", "0");
                                        url = CommonUtils.replaceUrlParam(url, "updatetime", updateTime);
                                        url = CommonUtils.replaceUrlParam(url, "activeinfo", "");
                                        url = CommonUtils.replaceUrlParam(url, "license", licenseTime);

                                        // With the tables reset and the URL back at chapter id 0,
                                        // the continue repeats the whole request from the start.
                                        db.close();
                                        db.createTables(catalogDbKey);
                                        Logger.info("parseChapter: 删除目录");
                                        continue;
                                    }
                                    // Any status other than 1 or 2 is treated as the last page. It
                                    // is saved if it holds chapters, its pair result is ignored,
                                    // and the loop stops with success equal to isSaved. The
                                    // current row count serves as the page index, so a page is
                                    // keyed by how many chapters were stored before it.
                                    if (statusBit != 1) {//1表示追加
                                        if (lastResult.getPageList() != null && lastResult.getPageList().size() > 0) {
                                            syncChapterState(lastResult, db, catalogDbKey, chapterFilename, db.getCatalogCount(catalogDbKey));
                                        }
                                        success = isSaved;
                                        break;
                                    }

                                    // Status 1 is an append page. After it is saved, updateTime
                                    // and lastChapterId advance to this page's values so that the
                                    // next request starts after its last chapter.
                                    pairResult = syncChapterState(lastResult, db, catalogDbKey, chapterFilename, db.getCatalogCount(catalogDbKey));
                                    Logger.info("parseChapter: 追加目录");
                                    updateTime = lastResult.getUpdatetime();
                                    List<BookChapterCatalogBean.Chapter> catalogList = lastResult.getPageList();
                                    if (catalogList != null && catalogList.size() > 0) {
                                        BookChapterCatalogBean.Chapter lastChapter = catalogList.get(catalogList.size() - 1);//最后一条记录
                                        if (lastChapter != null) {
                                            lastChapterId = lastChapter.getChapter_id();
                                        }
                                    }
                                }
                            }
                            // The loop goes on only while every page so far was saved and the
                            // stored count still differs from the server's record count. With 40
                            // of 100 chapters stored it requests again; with 100 of 100 it stops
                            // with success true.
                            isSaved = isSaved && pairResult.first;
                            success = pairResult.second;
                            if (isSaved && !success) {
                                continue;
                            }
                            Logger.info("isSaved = " + isSaved + ",isDownloadedAll = " + success);
                            break;
                        } else {
                            success = false;
                            break;
                        }
                    }
                } finally {
                    if (db != null) {
                        db.close();
                    }
                }

            }
        } else if (!ChapterLoaderCompat.sChapterDownloaded.contains(catalogDbKey) && DownloadManager.isNetworkAvailable()) {
            startDownloadThread(catalogDbKey, chapterFilename, downloadChapter, catalogUrl);
        }
        if (flag != null) {
            BookshelfManager.getInstance().setFlag(catalogDbKey, flag);
        }
        // Success adds the key to sChapterDownloaded, which stops later calls from starting
        // another background sync; failure removes it and returns null without reading the
        // database.
        if (success) {
            ChapterLoaderCompat.sChapterDownloaded.add(catalogDbKey);
            ChapterResource[] ress = loadChapterPage(catalogDbKey, chapterFilename, startIndex, pageSize);
            Logger.info("parseChapter: 已保存或者保存成功:" + (ress != null ? ("章节数量" + ress.length) : "章节为空"));
            return ress;
        } else {
            ChapterLoaderCompat.sChapterDownloaded.remove(catalogDbKey);
            return null;
        }
    }

    /**
     * Runs BookCatalogSyncTask on a new, unpooled thread that the caller does not wait for;
     * downloadChapter from loadChapters arrives here as isForceTip.
     */
    private void startDownloadThread(String catalogDbKey, String catalogBookName, boolean isForceTip, String catalogUrl) {
        BookCatalogSyncTask thread = new BookCatalogSyncTask(this, catalogDbKey, catalogUrl, catalogBookName, isForceTip);
        Thread t = new Thread(thread);
        t.start();
    }

    public long getDefaultLong(final String catalogUrl, final String chapterFilename, final String catalogDbKey) {
        if (TextUtils.isEmpty(catalogDbKey)) {
            return 0;
        } else {
            return 0;
        }
    }


    /**
     * Hashes the URL with session parameters stripped and "&ver=26" appended, then adds the key
     * and ".xml" under the CatalogCache1 temp subdirectory. Because the number is part of the
     * hashed text, changing it gives every book a new file name.
     */
    public static String buildCatalogCachePath(String catalogUrl, String catalogDbKey) {
        StringBuilder sb = new StringBuilder(UrlUtils.stripSessionParams(catalogUrl));
        sb.append("&ver=").append(26);
        HashDigester d = new HashDigester();
        return new StringBuilder(StoragePaths.getPathForSize("/temp/CatalogCache1/", 20 * 1024 * 1024))
                .append(d.hash(sb.toString())).append(catalogDbKey).append(".xml").toString();
    }

    /**
     * Synchronized on the loader, so one instance runs one fetch at a time. Online it fetches once
     * and retries once when the result is null or empty. Offline it returns null and shows a short
     * toast only when isForceTip is true. Any exception is logged and yields null.
     */
    public synchronized byte[] downloadCatalogBytes(String catalogUrl, String catalogDbKey,
                                                    String chapterFilename, boolean isForceTip) {
        Logger.info("parseChapter:" + catalogUrl);
        byte[] buff = null;
        try {
            if (DownloadManager.isNetworkAvailable()) {
                buff = DownloadManager.getInstance().fetchBytesWithListener(catalogUrl, -1, downloadListener);
                if (buff == null || buff.length == 0) {
                    buff = DownloadManager.getInstance().fetchBytesWithListener(catalogUrl, -1, downloadListener);
                }
            } else if (isForceTip) {
                ToastHelper.showShortResId(R.string.pd);
            }
        } catch (Exception e) {
            Logger.error(e);
            buff = null;
        }
        return buff;
    }


    /**
     * Price 0 on a non-VIP chapter gives priceText and purchase type 1, and price 0 on a VIP
     * chapter gives vipPriceText and type 4. A nonzero price gives vipPriceText with type 4 when
     * monthFlag is set, else 8. For example, price 5 with monthFlag false gives type 8 and price
     * "5".
     */
    public PaymentEntity buildPaymentEntity(ChapterResource ri, String priceTip, boolean monthFlag) {
        SimplePaymentEntity entity = new SimplePaymentEntity();
        entity.setTitle(ri.getBookId());
        entity.setSourceKey(ri.getResourceId());
        entity.setChapterId(ri.getChapterId());
        entity.setSubtitle(ri.getChapterName());
        entity.setBookId(ri.getBookId());
        entity.setTitle(ri.getTitle());
        entity.setTitle(ri.getName());

        int state = ri.getPrice();
        if (state == 0 && !ri.isVipChapter()) {
            entity.setPriceText(getPriceText());
            entity.setPurchaseType(1);
        } else if (state == 0 && ri.isVipChapter()) {
            entity.setPriceText(getVipPriceText());
            entity.setPurchaseType(4);
        } else {
            if (monthFlag) {
                entity.setPriceText(getVipPriceText());
                entity.setPurchaseType(4);
            } else {
                entity.setPriceText(getVipPriceText());
                entity.setPurchaseType(8);
            }
        }
        entity.setPrice(Integer.toString(state));
        entity.setPriceTip(priceTip);

        entity.setSourceType(6);
        // bookTitle comes from the last loadChapterPage call on this loader and is null before one
        // has returned rows.
        entity.setBookName(bookTitle);//设置书名
        entity.setCoverUrl(ri.getImageUrl());//设置图片url路径
        entity.setWholeBook("true");//设置是否是全本购买

        ((SimplePaymentEntity) entity).setChapterVersion(ri.getChapterVersion());// 设置chapterVersion
        return entity;
    }

    public String getPriceText() {
        return priceText;
    }

    public String getVipPriceText() {
        return vipPriceText;
    }

    public int getRequestPage() {
        return requestPage;
    }

    public int getTotalRecords() {
        return totalRecords;
    }

    public void setTotalRecords(int totalRecords) {
        this.totalRecords = totalRecords;
    }

    /**
     * Returns the page count, not the requested page; getRequestPage gives the page last asked
     * for.
     */
    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currPage) {
        currentPage = currPage;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public int getPageSize() {
        return pageSize;
    }

    public boolean isOpen() {
        return isOpen;
    }

    public boolean isAutoBuy() {
        return autoBuy;
    }

    public boolean isInFreePeriod() {
        return inFreePeriod;
    }

    /**
     * 数据库中尚无该页时保存该页的章节数据；返回（是否已保存，是否已取得全部章节）
     */
    public Pair<Boolean, Boolean> syncChapterState(BookChapterCatalogBean lastResult, BookCatalogDb d, String catalogDbKey, String saveName, int pageIndex) {
        // In loadChapters, pageIndex is the stored row count at call time. Any non-null lastResult
        // reports saved as true in both branches, so only a null result gives (false, false).
        // Completeness is judged from the row count read after any save.
        Pair<Boolean, Boolean> pairResult;
        if (lastResult != null) {
            if (d.isChapterDownloaded(catalogDbKey, pageIndex)) {//判断数据库是否存在当前页
                pairResult = Pair.create(true, isPageComplete(d.getCatalogCount(catalogDbKey), lastResult));
            } else {//否则，保存该页的章节数据
                d.saveCatalog(catalogDbKey, saveName, lastResult, pageIndex);
                int catalogCount = d.getCatalogCount(catalogDbKey);
                pairResult = Pair.create(true, isPageComplete(catalogCount, lastResult));
            }
        } else {
            pairResult = Pair.create(false, false);
        }
        return pairResult;
    }

    /**
     * Opens its own BookCatalogDb and queries the requested page and the catalog info row,
     * returning null unless both yield rows. It fills one ChapterResource per row, then stores
     * book fields and paging on this loader, updates the free period, records the load with
     * ChapterUpdateManager and reports pirated status. The cursors and database are closed at the
     * end of the method whether or not rows came back.
     */
    public ChapterResource[] loadChapterPage(String catalogDbKey, String chapterFilename, int startIndex, int pageSize) {
        ChapterResource[] ress = null;
        BookCatalogDb d = new BookCatalogDb();
        d.createTables(catalogDbKey);
        Cursor cur = d.queryChapters(catalogDbKey, startIndex, pageSize);
        Cursor curCatalog = d.queryCatalogInfo(catalogDbKey);
        if (curCatalog != null) {
            if (curCatalog.moveToNext()) {
                // Book fields change only when the page has rows; an empty page leaves values from
                // any earlier call and returns null.
                if (cur != null && cur.getCount() > 0) {
                    bookTitle = curCatalog.getString(1);
                    bookAuthor = curCatalog.getString(2);
                    bookType = curCatalog.getInt(3);
                    // The array is sized from getCount. The cursor starts before the first row, so
                    // moveToNext visits every row. The index is the chapter's place in the book,
                    // starting at 0: page 2 of 20 starts at 20.
                    ress = new ChapterResource[cur.getCount()];
                    int index = 0;
                    while (cur.moveToNext()) {
                        ress[index] = new ChapterResource();
                        ress[index].setIndex((startIndex - 1) * pageSize + index);
                        ress[index].setResourceName(catalogDbKey);
                        ress[index].setTitle(chapterFilename);
                        ress[index].setChecksum(cur.getString(3));
                        ress[index].setCachePath(cur.getString(4));
                        ress[index].setFinished(cur.getInt(5));
                        ress[index].setTempPath(cur.getString(6));
                        ress[index].setState(cur.getInt(7));

                        ress[index].setUrl(cur.getString(8));
                        ress[index].setName(cur.getString(9));
                        ress[index].setExtra(cur.getString(10));
                        index++;
                    }

                    totalRecords = curCatalog.getInt(11);
                    this.pageSize = pageSize;
                    requestPage = startIndex;
                    // pageSize must not be 0 here, or the division throws. currentPage receives the
                    // number of pages.
                    currentPage = pageCount();
                    catalogVersion = curCatalog.getInt(12);
                    isOpen = curCatalog.getInt(4) == 0;//0,开放目录  1不开放目录
                    autoBuy = curCatalog.getInt(5) == 1;//1 自动购买   0 手动购买
                    boolean isPiratedBook = curCatalog.getInt(6) == 1;//1 盗版  0 正版
                    String pirateDes = curCatalog.getString(7);//盗版说明描述
                    int iNewChapterCount = curCatalog.getInt(8);//新更章节数

                    // Becomes true if any chapter on the page is special; in that case the pushed
                    // chapter total from ChapterPushManager is not applied.
                    boolean isHasSpecial = false;
                    if (ress != null && ress.length > 0) {
                        for (ChapterResource ri : ress) {
                            if (ri != null) {
                                // Each chapter gets the requested page number through setTotal and
                                // the catalog's new-chapter count through setVersion.
                                ri.setTotal(requestPage);
                                ri.setVersion(iNewChapterCount);
                                if (ri.isSpecial()) {
                                    isHasSpecial = true;
                                }
                            }
                        }
                    }

                    String vipExpire = curCatalog.getString(9); //VIP过期信息
                    String TestFree = curCatalog.getString(10); //新书试读时间
                    // bookType (column 3) and TestFree (column 10) decide inFreePeriod through
                    // updateFreePeriod.
                    updateFreePeriod(bookType, TestFree);
                    // Runs before syncRecordCount, so the reported count is the database total,
                    // not a larger pushed total.
                    reportCatalogLoad(chapterFilename, catalogDbKey, totalRecords);
                    if (!isHasSpecial) {
                        syncRecordCount(catalogDbKey);
                    }

                    PiratedBookManager.getInstance().reportPiratedBook(catalogDbKey, isPiratedBook, pirateDes, vipExpire);
                }
            }
        }
        if (cur != null) {
            cur.close();
        }
        if (curCatalog != null) {
            curCatalog.close();
        }
        if (d != null) {
            d.close();
        }
        return ress;
    }

    /**
     * af is expected as two "yyyy-MM-dd HH:mm:ss" times joined by '|'. inFreePeriod turns false
     * only when bl is 0 and now lies strictly between begin and end. Empty, one-part, blank-part
     * or unparsable input, or any nonzero bl, leaves it true. For example, bl 0 with a window that
     * began an hour ago and ends tomorrow gives false.
     */
    void updateFreePeriod(int bl, String af) {
        if (TextUtils.isEmpty(af)) {
            if (inFreePeriod != true) {
                inFreePeriod = true;
            }
        } else {
            // String.split takes a regular expression, so the bar must be escaped; a bare "|"
            // would split between every character.
            String[] afs = af.split("\\|");
            if (afs.length > 1 && !TextUtils.isEmpty(afs[0]) && !TextUtils.isEmpty(afs[1])) {
                String beginTime = afs[0];
                String endTime = afs[1];
                SimpleDateFormat dateFormat =
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                try {
                    Date beginDate = dateFormat.parse(beginTime);
                    Date endDate = dateFormat.parse(endTime);
                    long now = System.currentTimeMillis();
                    inFreePeriod = (bl != 0 ? true : (now <= beginDate.getTime() || now >= endDate.getTime()));
                    Logger.debug("xxxxx", "bl = " + bl + ",af = " + af + ",ibpe = " + isInFreePeriod());
                } catch (ParseException e) {
                    inFreePeriod = true;
                    Logger.error(e);
                }
            } else {
                inFreePeriod = true;
            }
        }
    }

    /**
     * Raises totalRecords to the pushed chapter count when that is larger. The page count is then
     * rounded up: 100 chapters at 20 per page give 5.
     */
    private void syncRecordCount(String catalogDbKey) {
        BookUpdateInfo find = ChapterPushManager.findBook(catalogDbKey);
        if (find != null && totalRecords < find.totalChapters) {
            totalRecords = find.totalChapters;
            currentPage = pageCount();
        }
    }

    /** totalRecords divided by pageSize, rounded up: 95 records with page size 20 give 5. */
    private int pageCount() {
        return totalRecords / pageSize + (totalRecords % pageSize != 0 ? 1 : 0);
    }

    /**
     * Records a chapter-update entry for the book with the given count and the current time in
     * seconds (currentTimeMillis / 1000); the remaining arguments are fixed empty strings, true, 0
     * and false.
     */
    private void reportCatalogLoad(final String catalogBookName, final String catalogDbKey, final int recordCount) {
        new ChapterUpdateManager()
                .saveChapterUpdate(
                        catalogBookName,
                        catalogDbKey,
                        "",
                        true,
                        recordCount,
                        0,
                        System.currentTimeMillis() / 1000,
                        "",
                        false);
    }

    /**
     * True only when page info exists and the row count equals the server's record count. An
     * empty table counts as complete only when the server reports zero records.
     */
    private boolean isPageComplete(int loaded, BookChapterCatalogBean page) {
        // For example, 60 rows against a recordnum of 60 gives true; 40 rows gives false, which
        // makes loadChapters request another page.
        BookChapterCatalogBean.PageInfo pi = page.getPageinfo();
        return pi != null && loaded == pi.getRecordnum();
    }
}
