/*
 * Keeps decoded shelf covers in one process-wide LRU cache keyed by file path, where each entry
 * pairs a bitmap with the isDefault flag it was stored with. loadCovers first applies whatever the
 * cache already holds to a view's slots through the view's BitmapCallback. Only when some slot has
 * no usable bitmap does it call onLoadStart and queue a CoverLoadTask on a three-thread pool. That
 * worker fills the cache through putBitmap, and CoverHandler later reads the same entries back on
 * the main thread. putBitmap, getBitmap, isBitmapUsable, hasBitmap and removeBitmap are
 * synchronized on the class.
 */
package com.baidu.shucheng.ui.bookshelf.cover;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.Pair;

import com.baidu.shucheng91.bookshelf.BookShelfImageView;
import com.baidu.shucheng91.bookshelf.CoverCache;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapCache {

    /**
     * LruCache's default sizeOf counts each entry as 1, so the limit of 48 is a count of covers,
     * not bytes; the least recently used entry is evicted past that.
     */
    private static LruCache<String, Pair<Bitmap, Boolean>> bitmapCache =
            new LruCache<String, Pair<Bitmap, Boolean>>(48);

    /**
     * At most three covers are decoded at once; further tasks wait in the pool's queue.
     */
    private static ExecutorService loaderExecutor = Executors.newFixedThreadPool(3);

    /**
     * For a folder, each preview path is tried in list order with its index as the slot; for a
     * single book, slot 10 is used. A folder with a null path list only gets onLoadStart, and no
     * task is queued because needLoad stays false.
     */
    public static void loadCovers(BookShelfImageView view) {
        List<String> filesPathList = null;
        String path = view.getFilePath();
        boolean needLoad = false;
        if (view.isFolder()) {
            filesPathList = view.getFilesPathList();
            if (filesPathList != null) {
                for (int position = 0; position < filesPathList.size(); position++) {
                    // The |= keeps the loop going after the first miss, so every cached slot is
                    // still applied while any single miss is enough to queue a load.
                    needLoad |= applyCachedCover(view, filesPathList.get(position), position);
                }
            } else {
                view.getBitmapSetCallBack().onLoadStart();
            }
        } else {
            // slot 10 is a single book's own cover, 0-3 are folder slots
            needLoad = applyCachedCover(view, path, 10);
        }

        if (needLoad) {
            view.getBitmapSetCallBack().onLoadStart();
            // The task carries the path read at the start of this call, so the worker can tell if
            // the view has since been bound to another file.
            loaderExecutor.execute(new CoverLoadTask(view, path));
        }
    }

    /**
     * The format drawable from CoverCache is set as the slot's default cover before the cache is
     * checked, so a miss still shows something. Returns true on a miss or a recycled bitmap; on a
     * hit it hands the bitmap to onBitmapCached and returns false.
     */
    private static boolean applyCachedCover(BookShelfImageView imageView, String path, int position) {
        Pair<Bitmap, Boolean> bitmapPair = BitmapCache.getBitmap(path);

        imageView.setDefaultCover(position, CoverCache.newInstance().getDrawableForPath(path));

        if (!BitmapCache.isBitmapUsable(bitmapPair)) {
            return true;
        }

        imageView.getBitmapSetCallBack().onBitmapCached(bitmapPair.first, bitmapPair.second, position);
        return false;
    }

    /**
     * Any existing entry for the path is removed first, then the new pair is put, so the key ends
     * up mapped to the new bitmap.
     */
    static synchronized void putBitmap(String path, Bitmap bitmap, boolean isDefault) {
        if (getBitmap(path) != null) {
            removeBitmap(path);
        }
        bitmapCache.put(path, Pair.create(bitmap, isDefault));
    }

    static synchronized Pair<Bitmap, Boolean> getBitmap(String path) {
        return bitmapCache.get(path);
    }

    /**
     * Usable means an entry exists, its bitmap is non-null and it has not been recycled.
     */
    static synchronized boolean isBitmapUsable(Pair<Bitmap, Boolean> pair) {
        return !(pair == null || pair.first == null || pair.first.isRecycled());
    }

    static synchronized boolean hasBitmap(String key) {
        Pair<Bitmap, Boolean> pair = getBitmap(key);
        return isBitmapUsable(pair);
    }

    /**
     * Re-keys an entry: it is put under toKey before being removed from fromKey, overwriting
     * whatever toKey held. Nothing happens when either key is null or fromKey has no entry.
     */
    public static void moveBitmap(String fromKey, String toKey) {
        if (fromKey == null || toKey == null) {
            return;
        }
        if (bitmapCache == null) {
            return;
        }
        Pair<Bitmap, Boolean> pair = bitmapCache.get(fromKey);
        if (pair != null) {
            bitmapCache.put(toKey, pair);
            bitmapCache.remove(fromKey);
        }
    }

    /**
     * Only updates a path that is already cached; for a path with no entry, the remove returns
     * null and nothing is added.
     */
    public static void replaceBitmap(String path, Bitmap bitmap, boolean isDefault) {
        if (path == null || bitmapCache == null) {
            return;
        }
        Pair<Bitmap, Boolean> pair = bitmapCache.remove(path);
        if (pair != null) {
            bitmapCache.put(path, Pair.create(bitmap, isDefault));
        }
    }

    public synchronized static void removeBitmap(String path) {
        if (path == null) {
            return;
        }
        if (bitmapCache == null) {
            return;
        }
        bitmapCache.remove(path);
    }

    /**
     * Drops every entry at once rather than trimming to a size.
     */
    public static void trimCache() {
        if (bitmapCache != null && bitmapCache.size() > 0) {
            bitmapCache.evictAll();
        }
    }

}
