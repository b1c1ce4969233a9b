/*
 * Brings one book's locally stored chapter catalogue up to date with the server on a background
 * thread, one page of chapters per request. Each round reads the resume point from BookCatalogDb:
 * last chapter id, update time, license and active info. It writes those into the request URL,
 * downloads the bytes through the owning ChapterCatalogLoader and parses them into a
 * BookChapterCatalogBean. Status 2 wipes the catalogue and starts again. Status 1 appends the page
 * through owner.syncChapterState and keeps paging. Any other status saves what it got and stops.
 * Afterwards the loader gets the free-period data, the bookshelf gets the free flag, and a local
 * broadcast asks for a reload if anything changed.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Pair;

import com.baidu.netprotocol.BookChapterCatalogBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.bookshelf.BookshelfManager;
import com.baidu.shucheng91.ApplicationInit;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.nd.android.pandareaderlib.util.StringUtils;
import com.brivirix.compat.obletec.chapter.ChapterLoaderCompat;

import java.util.List;

class BookCatalogSyncTask implements Runnable {
    final ChapterCatalogLoader owner;

    final boolean forceReload;
    final String bookId, baseUrl, sourceTag;

    BookCatalogSyncTask(ChapterCatalogLoader owner, String bookId, String baseUrl,
                        String sourceTag, boolean forceReload) {
        this.owner = owner;
        this.bookId = bookId;
        this.baseUrl = baseUrl;
        this.sourceTag = sourceTag;
        this.forceReload = forceReload;
    }

    @Override
    public void run() {
        String lastChapId;
        String updateTime;
        String activeInfo;
        String license;
        BookCatalogDb catalogDb = new BookCatalogDb();
        // switchFlag records a server-ordered restart (status 2) and changeFlag records that
        // chapters were saved; either one triggers the reload broadcast at the end. isFree stays
        // null unless a bean was parsed, so the bookshelf flag is only written after a usable
        // response.
        boolean switchFlag = false;
        boolean changeFlag = false;
        Boolean isFree = null;
        String url;
        Cursor cursor = null;

        Logger.debug("xxxxx", "bgDownload before syn bookId is " + bookId);
        // Equal id strings intern to the same object, so two syncs of the same book run one after
        // the other while different books proceed in parallel; any other code locking the same
        // interned string also waits here.
        synchronized (bookId.intern()) {
            Logger.debug("xxxxx", "bgDownload enter syn bookId is " + bookId);
            try {
                // The tables must exist before isDownloadedCatalog, getLastChapterId and
                // queryCatalogInfo read them below.
                catalogDb.createTables(bookId);
                url = baseUrl;
                Logger.info("ROChapter异步检测更新");
                updateTime = CommonUtils.getCurrentTimeText();
                // Starts with from-scratch values (chapter "0", current time, license "0", empty
                // active info); each round rewrites these four parameters by name.
                url = url + "&lastchapterid=0&updatetime=" + updateTime + "&license=0&activeinfo=";
                lastChapId = "0";
                activeInfo = "";
                license = "0";

                // Combined with &= at the foot of the loop, so once one page fails to save, no
                // further page is requested in this run.
                boolean isDownloadAll = true;
                while (true) {
                    // When a catalogue is already stored, its values override whatever the
                    // previous round put in url. Only the first row is read. Columns 13, 3 and 10
                    // give update time, license and active info, and an empty column keeps the
                    // current value.
                    if (catalogDb.isDownloadedCatalog(bookId)) {
                        lastChapId = catalogDb.getLastChapterId(bookId);
                        cursor = null;
                        try {
                            cursor = catalogDb.queryCatalogInfo(bookId);
                            if (cursor != null && cursor.moveToNext()) {
                                updateTime = CommonUtils.defaultIfEmpty(cursor.getString(13), updateTime);
                                license = CommonUtils.defaultIfEmpty(cursor.getString(3), license);
                                activeInfo = CommonUtils.defaultIfEmpty(cursor.getString(10), activeInfo);
                            }
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }
                    }
                    String requestUrl = CommonUtils.replaceUrlParam(url, "lastchapterid", lastChapId);
                    requestUrl = CommonUtils.replaceUrlParam(requestUrl, "updatetime", updateTime);
                    requestUrl = CommonUtils.replaceUrlParam(requestUrl, "activeinfo", activeInfo);
                    requestUrl = CommonUtils.replaceUrlParam(requestUrl, "license", license);

                    Logger.info("异步parseChapter: 请求url是:" + requestUrl);

                    // No bytes at all ends the sync; the flags keep whatever earlier rounds set.
                    byte[] bytes = owner.downloadCatalogBytes(requestUrl, bookId, sourceTag, forceReload);
                    // The (false, false) default means a response that is not code 0, has no
                    // result or does not parse leaves isDownloadAll false, and the loop stops at
                    // the bottom.
                    Pair<Boolean, Boolean> result = Pair.create(false, false);
                    if (bytes == null || bytes.length <= 0) {
                        break;
                    }
                    BdwxResponse response = new BdwxResponse(bytes);
                    // Stored for every response, so a later answer without code 10004 clears an
                    // earlier off-shelf mark for this book.
                    ChapterLoaderCompat.sBookShelfOff.put(bookId, response != null && response.getCode() == 10004);
                    if (response != null && response.getCode() == 0 && !StringUtils.isEmpty(response.getResult())) {
                        BookChapterCatalogBean bean = BookChapterCatalogBean.getIns(response.getResult());
                        if (bean != null) {
                            isFree = bean.isFree();
                            int status = bean.getStatus();
                            if (status == 2) {
                                // status 2: drop the local catalog and request it again from the start
                                switchFlag = true;
                                catalogDb.deleteCatalog(bookId);

                                updateTime = CommonUtils.getCurrentTimeText();
                                url = CommonUtils.replaceUrlParam(requestUrl, "lastchapterid", "0");
                                url = CommonUtils.replaceUrlParam(url, "updatetime", updateTime);
                                url = CommonUtils.replaceUrlParam(url, "activeinfo", "");
                                url = CommonUtils.replaceUrlParam(url, "license", "0");

                                // Closing and recreating the tables after the delete makes the
                                // next round start against an empty catalogue.
                                catalogDb.close();
                                catalogDb.createTables(bookId);

                                Logger.info("parseChapter: 异步删除目录");
                                activeInfo = "";
                                license = "0";
                                lastChapId = "0";
                                // continue skips the isDownloadAll update, so the restart round
                                // does not count as a failed page.
                                continue;
                            } else if (status == 1) {
                                // status 1: append the returned chapters; counts as a change even if saving fails
                                changeFlag = true;
                                // syncChapterState gets the number of chapters stored before this
                                // page. Its pair is read below as (page saved, last page reached).
                                result = owner.syncChapterState(bean, catalogDb, bookId, sourceTag,
                                        catalogDb.getCatalogCount(bookId));
                                Logger.info("parseChapter: 异步追加目录");
                                // The next round continues from this page's update time and last
                                // chapter id. If the page list is empty, lastChapId keeps the
                                // value read from the database.
                                updateTime = bean.getUpdatetime();
                                List<BookChapterCatalogBean.Chapter> pageList = bean.getPageList();
                                if (pageList != null && pageList.size() > 0) {
                                    BookChapterCatalogBean.Chapter c = pageList.get(pageList.size() - 1);
                                    if (c != null) {
                                        lastChapId = c.getChapter_id();
                                    }
                                }
                            } else {
                                // For any other status, the chapters returned are saved, the
                                // result pair is ignored, and paging stops.
                                if (bean.getPageList() != null && bean.getPageList().size() > 0) {
                                    changeFlag = true;
                                    owner.syncChapterState(bean, catalogDb, bookId, sourceTag,
                                            catalogDb.getCatalogCount(bookId));
                                }
                                break;
                            }
                        }
                    }
                    isDownloadAll &= result.first;
                    boolean isEnd = result.second;

                    // keep paging while everything was saved and more chapters remain
                    if (isDownloadAll && !isEnd) {
                        // The next URL is built from this round's request; at the top of the next
                        // round the stored catalogue values may replace these again.
                        url = CommonUtils.replaceUrlParam(requestUrl, "lastchapterid", lastChapId);
                        url = CommonUtils.replaceUrlParam(url, "updatetime", updateTime);
                        url = CommonUtils.replaceUrlParam(url, "activeinfo", activeInfo);
                        url = CommonUtils.replaceUrlParam(url, "license", license);
                        continue;
                    }
                    Logger.info("isSaved = " + isDownloadAll + ",isDownloadedAll = " + isEnd);
                    break;
                }

                cursor = null;
                try {
                    // Runs even when the loop ended on a failure. Column 3 is read as an int and
                    // column 10 as a string for updateFreePeriod.
                    cursor = catalogDb.queryCatalogInfo(bookId);
                    if (cursor != null && cursor.moveToNext()) {
                        owner.updateFreePeriod(cursor.getInt(3), cursor.getString(10));
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            } catch (Exception e) {
                Logger.error(e);
            } finally {
                // Also runs after the close done during a status-2 restart; the database is
                // released on every path out of the try.
                if (catalogDb != null) {
                    catalogDb.close();
                }
            }

            if (isFree != null) {
                BookshelfManager.getInstance().setFlag(bookId, isFree);
            }

            // The broadcast goes only to receivers inside this app process, with the book id as
            // the "book_id" extra.
            if (switchFlag || changeFlag) {
                Intent intent = new Intent("com.nd.android.pandareader.catalogReload");
                intent.putExtra("book_id", bookId);
                LocalBroadcastManager.getInstance(ApplicationInit.appContext).sendBroadcast(intent);
                Logger.debug("xxxxx", "目录有更新，发广播");
            }
        }
    }
}
