/*
 * Background body of a cache clear. It signals start, clears plug-in temp files, then drains the
 * list from getCachePath, deleting under each path with a filter built from that path and the open
 * book's two paths. It signals finish at the end, including after a cancel.
 */
package com.baidu.shucheng91.setting;

import android.text.TextUtils;

import com.baidu.netprotocol.NdDataHelper;
import com.baidu.shucheng91.util.files.FileUtils;

import java.io.File;
import java.util.LinkedList;

class ClearCacheRunnable implements Runnable {
    final ClearCacheClickListener listener;

    ClearCacheRunnable(ClearCacheClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.activity.cacheCallback != null) {
            listener.activity.cacheCallback.onStart();
        }

        NdDataHelper.clearPlugInTmp();

        LinkedList<String> toClear = ClearCacheActivity.getCachePath();
        // Paths are taken from the front until the list is empty; null entries are skipped.
        while (!toClear.isEmpty()) {
            String path = toClear.removeFirst();
            if (path != null) {
                // cacheNames must be filled before the delete, because CacheFileFilter reads it
                // for every entry; it is cleared again after each path.
                ClearCacheActivity.scanCacheNames();
                FileUtils.deleteWithCallback(new File(path), ClearCacheActivity.getCacheFilter(
                        path,
                        TextUtils.isEmpty(listener.activity.absolutePath) ? "" : listener.activity.absolutePath,
                        TextUtils.isEmpty(listener.activity.realPath) ? "" : listener.activity.realPath), listener.activity.cacheCallback);
                ClearCacheActivity.clearCacheNames();
            }
        }
        if (listener.activity.cacheCallback != null) {
            listener.activity.cacheCallback.onFinish();
        }
    }
}
