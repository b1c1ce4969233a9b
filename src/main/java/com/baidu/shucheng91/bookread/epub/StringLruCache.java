/*
 * String map that drops its earliest-inserted entry once size exceeds EpubBook.maxStringCacheSize.
 */
package com.baidu.shucheng91.bookread.epub;

import java.util.LinkedHashMap;
import java.util.Map;

final class StringLruCache extends LinkedHashMap<String, String> {
    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > EpubBook.maxStringCacheSize;
    }
}
