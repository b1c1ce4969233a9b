package com.brivirix.compat.obletec.chapter;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

/**
 * Books of the ObleTec content site. Its service (the ObleTec SDK and servers) is outside code
 * that this build leaves out, so every request answers as the service being unreachable: no
 * chapters, and code -12 for text and purchases.
 */
public class ObleTecChapterLoaderCompat extends ChapterLoaderCompat {
    public static final ObleTecChapterLoaderCompat INSTANCE = new ObleTecChapterLoaderCompat();

    @Override
    public ChapterResource[] loadChapters(ChapterCatalogLoader source, String url, String bookId, String bookName,
                                          int page, int pageSize, boolean refresh) {
        return null;
    }

    @Override
    public ResultMessage loadContent(ChapterResource chapter, String url, String path) {
        return unreachable();
    }

    public ResultMessage purchase() {
        return unreachable();
    }

    public static void fetchFullBookBuyState(String bookId) {
    }

    public static void signIn(String uid, String nick) {
    }

    private static ResultMessage unreachable() {
        return new ResultMessage(-12, "-12", "ObleTec service not available");
    }
}
