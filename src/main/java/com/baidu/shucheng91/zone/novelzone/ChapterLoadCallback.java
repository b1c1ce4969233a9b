package com.baidu.shucheng91.zone.novelzone;

import android.text.TextUtils;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.payment.PaymentUtils;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.ChapterBatchLoader;
import com.baidu.shucheng91.zone.loder.ChapterResultListener;
import com.baidu.shucheng91.zone.loder.PageRangeLoader;
import com.baidu.shucheng91.zone.loder.ResidualChapterAdvancer;
import com.nd.android.pandareaderlib.util.storage.StoragePaths;

/**
 * The catalogue's answer to its buy/download menu (ChapterMenuController), for the chapter shown
 * as current. 0 downloads every free or already bought chapter that has no file yet, page by page
 * (PageRangeLoader); 5 the next chapters with no file (ChapterBatchLoader, which buys what it must);
 * 3 (auto-buy) and 4 buy the rest of the book from that chapter on and download it
 * (ResidualChapterAdvancer), 4 ordering first through the given url. The type is kept in
 * lastLoadType, so that a login (initTopBar) starts the same request again.
 */
final class ChapterLoadCallback implements ChapterResultListener {
    final ROChapterActivity activity;

    ChapterLoadCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChapterLoaded(final int loadType, final String chapterId, ClickInfo clickInfo, final boolean vertical) {
        final ChapterResource[] chapters = activity.chapterArray;
        if (chapters == null || chapters.length == 0) {
            activity.hideWaiting();
            return;
        }
        final int index = Math.max(0, Math.min(activity.chapterIndexInPage, chapters.length - 1));
        activity.lastLoadType = loadType;
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                ChapterAdvancer advancer;
                if (loadType == 0) {
                    advancer = new PageRangeLoader(activity.bookId, activity.bookName);
                } else if (loadType == 5) {
                    ChapterBatchLoader loader = new ChapterBatchLoader(activity.bookId, activity.bookName);
                    loader.setRange(index, activity.currentPage, activity.getPageCount(), activity.pageSize);
                    advancer = loader;
                } else {
                    ResidualChapterAdvancer loader = new ResidualChapterAdvancer(activity.bookId, activity.bookName);
                    loader.setRange(index, activity.currentPage, activity.getPageCount(), activity.pageSize);
                    if (loadType == 4 && !TextUtils.isEmpty(chapterId)) {
                        loader.setPreBuyResult(PaymentUtils.batchPurchase(chapterId, null,
                                StoragePaths.getWritableFilePath("/temp/download.xml"), true));
                    }
                    advancer = loader;
                }
                advancer.setSource(activity.bookId, activity.siteId, activity.chapterUrl);
                advancer.onChaptersReady(chapters, String.valueOf(activity.lastPageCount));
                AdvancerManager.addChapterListener(activity.advanceListener);
                activity.startReading(advancer, loadType, vertical);
            }
        });
    }

    /** "Next" on the last loaded page: on to a page still pending, else back to page 1. */
    @Override
    public void onStart() {
        int last = activity.getPageCount();
        int page = activity.currentPage < last ? activity.currentPage + 1 : 1;
        if (page != activity.currentPage) {
            activity.currentPage = page;
            activity.loadChapters(activity.bookId, activity.siteId, page, activity.pageSize, false, null);
        }
    }
}
