/*
 * Loads one page of a book's chapter list on a worker thread for ROChapterActivity and writes the
 * results straight into the activity's fields. The page comes from
 * ChapterAdvancer.fetchChapterArrayRange. On success the task queues a ChapterFileCheckTask,
 * updates the page counters and posts message 0 to uiHandler. A null page posts message 1 instead,
 * and an exception sends message 3 with its text to errorHandler. ChapterHandler then reads the
 * same fields on the UI side.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterLoadTask implements Runnable {
    final ROChapterActivity activity;
    final boolean forceReload;
    final String chapterUrl, bookId, sourceTag;
    final int startIndex, pageCount;
    final ChapterStatus callback;

    ChapterLoadTask(ROChapterActivity activity, String bookId, String chapterUrl, int startIndex,
                           int pageCount, String sourceTag, boolean forceReload, ChapterStatus callback) {
        this.activity = activity;
        this.bookId = bookId;
        this.chapterUrl = chapterUrl;
        this.startIndex = startIndex;
        this.pageCount = pageCount;
        this.sourceTag = sourceTag;
        this.forceReload = forceReload;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The book set is fetched only when downloads are available and the activity has a storage
        // path.
        if (DownloadManager.isAvailable() && activity.hasStoragePath()) {
            activity.getBookSet();
        }

        try {
            ChapterResource[] resources = ChapterAdvancer.fetchChapterArrayRange(activity.catalogData,
                    bookId, chapterUrl, activity.bookName, startIndex, pageCount, sourceTag, forceReload);
            if (resources != null) {
                activity.chapterArray = resources;
                // The file check is queued and not waited for; it fills pendingLoads on its own.
                TaskExecutor.execute(new ChapterFileCheckTask(this, resources));

                // Only the first successful load sets the original array and lastChapterUrl; later
                // pages leave them unchanged.
                if (activity.originalChapterArray == null) {
                    activity.originalChapterArray = activity.chapterArray;
                    activity.lastChapterUrl = activity.catalogData.getPriceText();
                }
                activity.chaptersPerPage = resources.length;
                if (activity.bookInfo != null) {
                    activity.bookInfo.setChapterCount(activity.catalogData.getTotalRecords());
                }

                // The old total is kept so that a change in the page total (taken from
                // catalogData.getCurrentPage()) clears the catalogue cache for the current page.
                int tmpTotalPage = activity.totalPages;
                activity.totalPages = activity.catalogData.getCurrentPage();
                activity.lastPageCount = activity.catalogData.getTotalRecords();
                activity.currentPage = startIndex;

                if (tmpTotalPage != activity.totalPages) {
                    activity.clearCatalogCache(activity.currentPage);
                }
                // After this, pendingPage is never below totalPages, so the next check is true
                // only when it is strictly larger: pendingPage 12 with totalPages 10 stays 12 and
                // records the pending catalogue keys.
                if (activity.pendingPage == -1 || activity.pendingPage < activity.totalPages) {
                    activity.pendingPage = activity.totalPages;
                }
                if (activity.pendingPage != -1 && activity.totalPages < activity.pendingPage) {
                    activity.pendingCatalogUrl = bookId;
                    activity.pendingCatalogDbKey = activity.bookName;
                    Logger.info("loadData ****** " + activity.pendingCatalogUrl + " ****** " + activity.pendingCatalogDbKey);
                }
                activity.updateFavoriteState(chapterUrl);
                // Message 0 carries lastPageCount in arg1, the requested page count in arg2, and
                // the callback with forceReload in obj.
                activity.uiHandler.sendMessage(activity.uiHandler.obtainMessage(
                        0, activity.lastPageCount, pageCount, new ChapterStatusHolder(callback, forceReload)
                ));
            } else {
                activity.uiHandler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            if (activity.errorHandler != null) {
                activity.errorHandler.sendMessage(activity.errorHandler.obtainMessage(3, e.getMessage()));
            }
        }
    }
}
