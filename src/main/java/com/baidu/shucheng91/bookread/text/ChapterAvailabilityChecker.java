/*
 * Background task that decides whether a book's chapters can be read, then rebuilds the activity's
 * novel zone and hands off to the UI thread. A catalogue already in BookCatalogDb counts as
 * available. Otherwise the task requests the first range of chapters and treats any non-empty
 * result as available. On success it resets paging state and posts ChapterLoadSuccessTask; on any
 * failure, including a thrown exception, it posts ChapterLoadFailureTask.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.purchase2.OnlineChapterProvider;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterPageManager;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

/**
 * 章节可用性检查任务
 */
class ChapterAvailabilityChecker implements Runnable {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此任务的TextViewerActivity实例
     */
    ChapterAvailabilityChecker(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean chapterAvailable = false;

        // 检查章节目录是否已下载
        if (!BookCatalogDb.isCatalogDownloaded(activity.getBookId())) {
            ChapterCatalogLoader chapterCatalogLoader = new ChapterCatalogLoader();
            // The 1 and 20 passed here match the 1 and 20 range given to fetchChapterArrayRange
            // below.
            String url = UrlBuilder.getChapterPageUrl(activity.getBookId(), 1, 20, 0);

            try {
                // 获取章节列表以验证可用性
                ChapterResource[] chapterResourcesRange = ChapterAdvancer.fetchChapterArrayRange(
                        chapterCatalogLoader, url, activity.getBookId(),
                        activity.getReadingSource(), 1, 20, activity.bookSource, false
                );

                // A null array and a zero-length array both count as unavailable.
                chapterAvailable = (chapterResourcesRange != null && chapterResourcesRange.length != 0);

            } catch (Exception exception) {
                exception.printStackTrace();
                chapterAvailable = false;
            }
        } else {
            // 目录已存在，视为可用
            chapterAvailable = true;
        }

        if (chapterAvailable) {
            // 章节可用，初始化阅读区
            activity.novelZone = null;
            // novelZone is nulled and ChapterPageManager reset before initNovelZone, so the zone
            // is set up from cleared state.
            ChapterPageManager.reset();
            activity.initNovelZone();

            // Cached pages are cleared, then the panel redraws; the cast requires textPanel to be
            // an OnlineChapterProvider.
            if (activity.textPanel != null) {
                ((OnlineChapterProvider) activity.textPanel).clearPages();
                activity.textPanel.refresh();
            }

            // The follow-up goes through runOnUiThread so its view work runs on the UI thread.
            activity.runOnUiThread(new ChapterLoadSuccessTask(this));
        } else {
            // 章节加载失败
            activity.runOnUiThread(new ChapterLoadFailureTask(this));
        }
    }
}
