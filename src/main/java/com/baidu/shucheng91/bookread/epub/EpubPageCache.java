/*
 * Shared chapter-page map that closes each BookSource it removes, whether through remove or
 * through eviction.
 */
package com.baidu.shucheng91.bookread.epub;

import com.baidu.pandareader.engine.book.BookSource;

import java.util.LinkedHashMap;
import java.util.Map;

final class EpubPageCache extends LinkedHashMap {
    EpubPageCache() {
    }

    @Override
    public Object remove(Object key) {
        return removeAndRelease(key);
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry eldest) {
        // Evicts and closes the eldest page itself once more than 20 remain, then returns false so
        // the map does not remove it again.
        if (size() > 20) {
            removeAndRelease(eldest.getKey());
        }
        return false;
    }

    public BookSource removeAndRelease(Object key) {
        BookSource page = (BookSource) super.remove(key);
        if (page != null) {
            page.close();
        }
        return page;
    }
}
