/*
 * Book map that drops its earliest-inserted entry whenever size exceeds EpubBook.maxBookCacheSize.
 */
package com.baidu.shucheng91.bookread.epub;

import java.util.LinkedHashMap;
import java.util.Map;

final class BookLruCache extends LinkedHashMap<String, EpubBook> {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, EpubBook> eldest) {
        return size() > EpubBook.maxBookCacheSize;
    }
}
