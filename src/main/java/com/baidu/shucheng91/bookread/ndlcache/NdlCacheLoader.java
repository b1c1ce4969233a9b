package com.baidu.shucheng91.bookread.ndlcache;

import android.util.Pair;

import com.baidu.shucheng91.favorite.BookCatalogDb;

import java.util.Map;

/**
 * Reading-record migration: puts each online book's chapter count, from its cached catalog, next
 * to the chapter index read (book id -> (chapter index, chapter count)). Books without a cached
 * catalog keep their pair.
 */
public class NdlCacheLoader {

    public void loadCache(Map<String, Pair<Integer, Integer>> chapterIndexes) {
        for (Map.Entry<String, Pair<Integer, Integer>> e : chapterIndexes.entrySet()) {
            int count = BookCatalogDb.readRecordNum(e.getKey(), -1);
            if (count > 0) {
                e.setValue(Pair.create(e.getValue().first, count));
            }
        }
    }
}
