package com.brivirix.compat.obletec.chapter;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.zone.novelzone.ChapterCatalogLoader;
import com.baidu.shucheng91.zone.novelzone.ChapterResource;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loads a book's chapter list and chapter text for one kind of content site.
 */
public abstract class ChapterLoaderCompat {
    /** Per book: true when the server reported the book taken off the shelf (code 10004). */
    public static final Map<String, Boolean> sBookShelfOff = new ConcurrentHashMap<String, Boolean>();
    /** Books whose whole catalogue is being or has been downloaded in this run. */
    public static final Set<String> sChapterDownloaded = ConcurrentHashMap.newKeySet();

    public static boolean isBookShelfOff(String bookId) {
        if (bookId == null) {
            return false;
        }
        Boolean off = sBookShelfOff.get(bookId);
        return off != null && off;
    }

    public abstract ChapterResource[] loadChapters(ChapterCatalogLoader source, String url, String bookId,
                                                   String bookName, int page, int pageSize, boolean refresh);

    public abstract ResultMessage loadContent(ChapterResource chapter, String url, String path);
}
