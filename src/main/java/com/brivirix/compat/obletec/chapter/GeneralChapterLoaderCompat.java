package com.brivirix.compat.obletec.chapter;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.download.DownloadRequest;
import com.baidu.shucheng91.download.HttpMethod;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

/**
 * The app's own books: the chapter list comes through the catalogue loader (cached per book), the
 * chapter text is downloaded from the chapter url into the given file.
 */
public class GeneralChapterLoaderCompat extends ChapterLoaderCompat {
    public static final GeneralChapterLoaderCompat INSTANCE = new GeneralChapterLoaderCompat();

    @Override
    public ChapterResource[] loadChapters(ChapterCatalogLoader source, String url, String bookId, String bookName,
                                          int page, int pageSize, boolean refresh) {
        ChapterCatalogLoader loader = source != null ? source : new ChapterCatalogLoader();
        return loader.loadChapters(url, bookId, bookName, refresh);
    }

    /**
     * -20 for a missing url or path; otherwise the download's result (0 when written).
     */
    @Override
    public ResultMessage loadContent(ChapterResource chapter, String url, String path) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(path)) {
            return new ResultMessage(-20);
        }
        DownloadRequest request = DownloadManager.newRequest(HttpMethod.get);
        return request.requestWithRetry(url, path, true, -1);
    }
}
