/*
 * Caps the shared image cache at 20 entries; with the default insertion order, a put that raises
 * the size to 21 drops the earliest-inserted path.
 */
package com.baidu.shucheng91.bookread.text.textpanel.pagecache;

import android.graphics.Bitmap;

import java.util.LinkedHashMap;
import java.util.Map;

final class BitmapLruCache extends LinkedHashMap<String, Bitmap> {

    private static final int MAX_CACHE_SIZE = 20;

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
        return size() > MAX_CACHE_SIZE;
    }
}
