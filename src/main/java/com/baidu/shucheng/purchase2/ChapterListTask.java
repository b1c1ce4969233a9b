/*
 * Runnable that OnlineChapterProvider.initNovelZone submits to TaskExecutor when the existing
 * chapter manager already belongs to this book, so the chapter list is fetched again in the
 * background. It reads bookId from the provider and takes the derived book name as chapterUrl.
 */
package com.baidu.shucheng.purchase2;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;

class ChapterListTask implements Runnable {

    final OnlineChapterProvider loader;
    final String chapterUrl;

    ChapterListTask(OnlineChapterProvider loader, String url) {
        this.loader = loader;
        this.chapterUrl = url;
    }

    @Override
    public void run() {
        // The list URL is built only from bookId and the fixed arguments 1, 20 and 0; chapterUrl
        // is passed to fetchChapterArray as a separate argument.
        String chapterListUrl = UrlBuilder.getChapterPageUrl(loader.bookId, 1, 20, 0);
        ChapterCatalogLoader zoneLoader = new ChapterCatalogLoader();
        try {
            ChapterAdvancer.fetchChapterArray(
                    zoneLoader, chapterListUrl, loader.bookId, chapterUrl, 0,
                    "0", false);
        } catch (Exception e) {
            // Any exception is printed and swallowed, so it never propagates out of run().
            e.printStackTrace();
        }
    }
}
