/*
 * Starts an online read for one book with a pre-buy result: it derives the free type from a
 * readonline action URL, sets up a ChapterPriceSource with that result and listener, loads the
 * first catalog page and starts the source when chapters and a record count are available. Every
 * path that does not start the source, including any exception, ends with a short toast.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.favorite.BookCatalogDb;
import com.baidu.shucheng91.zone.loder.AdvancerManager;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.ChapterPriceSource;
import com.baidu.shucheng91.zone.ndaction.NdActionRequest;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;
import com.nd.android.pandareader.dudu.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class ReadOnlineTask implements Runnable {

    final SingleBookPayHelper params;
    final ResultMessage       message;

    ReadOnlineTask(SingleBookPayHelper params, ResultMessage message) {
        this.params = params;
        this.message = message;
    }

    @Override
    public void run() {
        String bookName = null;
        try {
            // UTF-8 is a standard charset, so this encoding does not fail in practice; if it did,
            // bookName would stay null.
            bookName = URLEncoder.encode(params.bookName, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = UrlBuilder.getBookNameUrl(params.bookId, bookName, params.bookName2);
        // The wrapped URL is only parsed back through NdActionRequest here, to pull the free type
        // out of its text.
        url = "ndaction:readonline(" + url + ")";
        String freeType = AdvancerManager.extractFreeType(NdActionRequest.parse(url).getFullText());
        ChapterPriceSource source = new ChapterPriceSource(params.bookId, params.bookName);
        source.setPreBuyResult(message);
        source.addListener(params.loaderListener);
        source.setSource("", params.bookName2, freeType);

        // First page with 20 records per page; this size must match pageSize below.
        url = UrlBuilder.getChapterPageUrl(params.bookId, 1, 20, 0);
        try {
            ChapterCatalogLoader loader = new ChapterCatalogLoader();
            ChapterResource[] chapters = ChapterAdvancer.fetchChapterArray(loader, url, params.bookId, params.bookName, 0, params.bookName2, false);
            int numRecords = 0;
            // The loader's total is preferred; the stored catalog count is the fallback when the
            // loader reports none.
            if (loader.getTotalRecords() > 0) {
                numRecords = loader.getTotalRecords();
            } else {
                numRecords = BookCatalogDb.readRecordNum(params.bookId, 0);
            }
            if (chapters != null && chapters.length > 0 && numRecords > 0) {
                int pageSize = 20;
                // Ceiling division, e.g. 45 records → (45 + 19) / 20 = 3 pages.
                int pageCount = (numRecords + pageSize - 1) / pageSize;
                source.setRange(0, 0, pageCount, 0);
                source.onChaptersReady(chapters, null);
                // start() runs only when prepareRequest agrees; returning here skips the failure
                // toast.
                boolean willStart = source.prepareRequest(false, false);
                if (willStart) {
                    source.start();
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        ToastHelper.showShortResId(R.string.hq);
    }
}
