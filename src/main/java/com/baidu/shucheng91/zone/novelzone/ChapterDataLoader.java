/*
 * Reloads one page of the book's chapter directory and writes the result into the directory
 * activity's shared fields. It builds the page URL, fetches the chapter range through
 * ChapterAdvancer, then updates the chapter arrays, selection, page counts and pending-page state.
 * Last, it posts a ChapterAdapterRefresher with runOnUiThread. It stops without changes if the
 * activity is finishing before or after the fetch, or if the fetch returns null.
 */
package com.baidu.shucheng91.zone.novelzone;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.nd.android.pandareaderlib.util.Logger;

class ChapterDataLoader implements Runnable {
	final ChapterRefreshReceiver receiver;
	ChapterDataLoader(ChapterRefreshReceiver receiver) {
		this.receiver = receiver;
	}
	@Override
    public void run() {
		Logger.log("xxxxx","目录页接收刷新1");
        ChapterResource[] result;
        // Saved before the fetch and written back afterwards, so currentPage ends as the page this
        // load requested.
        int targetPage = this.receiver.activity.currentPage;
        String pageUrl = UrlBuilder.getChapterPageUrl(this.receiver.activity.bookId, this.receiver.activity.currentPage, this.receiver.activity.pageSize, 0);
        // Checked after building the URL but before the fetch, so a finishing activity starts no
        // request.
        if (this.receiver.activity.isFinishing()) {
            return;
        }
        try {
            result = ChapterAdvancer.fetchChapterArrayRange(this.receiver.activity.catalogData, pageUrl, this.receiver.activity.bookId,
                    this.receiver.activity.bookName, targetPage, this.receiver.activity.chaptersPerPage, this.receiver.activity.siteId, false);
            if (this.receiver.activity.isFinishing() || result == null) {
                return;
            }
            this.receiver.activity.chapterArray = result;
            // Both fields now refer to the same array instance.
            this.receiver.activity.originalChapterArray = this.receiver.activity.chapterArray;
            this.receiver.activity.lastChapterUrl = this.receiver.activity.catalogData.getPriceText();
            // Keep the selection inside the reloaded list
            if (this.receiver.activity.offsetInPage >= this.receiver.activity.chapterArray.length) {
                // For example, 25 chapters with offsetInPage 30 gives 24. An empty result gives
                // -1.
                this.receiver.activity.offsetInPage = this.receiver.activity.chapterArray.length - 1;
                this.receiver.activity.chapterIndexInPage = this.receiver.activity.offsetInPage;
            }
            // The next load passes this result size to fetchChapterArrayRange as its chapter
            // count.
            this.receiver.activity.chaptersPerPage = result.length;
            if (this.receiver.activity.bookInfo != null) {
                this.receiver.activity.bookInfo.setChapterCount(this.receiver.activity.catalogData.getTotalRecords());
            }
            // The old value is kept to detect a change after the reload; only a changed count
            // clears the catalog cache for the current page.
            int oldPageCount = this.receiver.activity.totalPages;
            this.receiver.activity.totalPages = this.receiver.activity.catalogData.getCurrentPage();
            this.receiver.activity.lastPageCount = this.receiver.activity.catalogData.getTotalRecords();
            this.receiver.activity.currentPage = targetPage;
            if (oldPageCount != this.receiver.activity.totalPages) {
                this.receiver.activity.clearCatalogCache(this.receiver.activity.currentPage);
            }
            // A pendingPage of -1 or one behind totalPages is raised to it; for example, 3 with
            // totalPages 5 gives 5, while 7 with totalPages 5 records this page URL and the book
            // name as the pending catalog.
            if (this.receiver.activity.pendingPage == -1 || this.receiver.activity.pendingPage < this.receiver.activity.totalPages) {
                this.receiver.activity.pendingPage = this.receiver.activity.totalPages;
            } else if (this.receiver.activity.pendingPage != -1 && this.receiver.activity.totalPages < this.receiver.activity.pendingPage) {
                this.receiver.activity.pendingCatalogUrl = pageUrl;
                this.receiver.activity.pendingCatalogDbKey = this.receiver.activity.bookName;
                Logger.print("loadData ****** " + this.receiver.activity.pendingCatalogUrl + " ****** " + this.receiver.activity.pendingCatalogDbKey);
            }
            // Called before the refresher is posted, so any state it updates is in place when the
            // UI-thread refresh reads the activity's fields.
            this.receiver.activity.updateFavoriteState(this.receiver.activity.bookId);
            this.receiver.activity.runOnUiThread(new ChapterAdapterRefresher(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
