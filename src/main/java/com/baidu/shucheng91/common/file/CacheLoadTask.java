/*
 * Background task that serves a cached data object when the cache file is fresh and otherwise
 * refetches it through DataLoader.loadData. It can wait on an optional latch, reads the file
 * through loadFromFile, picks a freshness window and either posts the cached object as message
 * 2101 or reloads, passing the cached copy along as a fallback.
 */
package com.baidu.shucheng91.common.file;

import com.baidu.netprotocol.SuperByteNdData;

import java.io.File;
import java.util.concurrent.CountDownLatch;

class CacheLoadTask<T> extends CallbackTask<T> {
    final DataLoader loader;
    final CountDownLatch latch;
    final RequestType type;
    final Class<T> dataClass;
    final String url;
    final boolean force;
    final int tag;
    final LoadExtra extra;
    final String dataFilePath;
    final boolean tryOnError;

    CacheLoadTask(DataLoader loader, int priority, int taskType, LoadCallback<T> callback, CountDownLatch latch, RequestType type, Class<T> dataClass, String dataFilePath,
                  boolean force, int tag, LoadExtra extra, String url, boolean tryOnError) {
        super(priority, taskType, callback);
        this.loader = loader;
        this.latch = latch;
        this.type = type;
        this.dataClass = dataClass;
        this.url = url;
        this.force = force;
        this.tag = tag;
        this.extra = extra;
        this.dataFilePath = dataFilePath;
        this.tryOnError = tryOnError;
    }

    @Override
    public T call() throws InterruptedException {
        // Blocks until the latch counts down, so callers can hold this load back until other work
        // has finished.
        if (latch != null)
            latch.await();
        boolean reload = true;
        T cache = loader.loadFromFile(type, dataClass, dataFilePath);
        if (cache != null) {
            // The default freshness window is 600000 ms. For ACT responses the server's
            // nextUpdateTimeSpan is multiplied by 1000, so a span of 30 becomes 30000 ms.
            long span = 600000L;
            if (type == RequestType.ACT && (cache instanceof SuperByteNdData)) {
                SuperByteNdData responseResult = (SuperByteNdData) cache;
                if (responseResult.nextUpdateTimeSpan > 0) {
                    span = responseResult.nextUpdateTimeSpan * 1000;
                } else {
                    span = 0L;
                }
            }
            // isCacheExpired treats age >= span as stale, so a zero span always forces a reload.
            reload = force || loader.isCacheExpired(dataFilePath, span);
            if (span == 0L) {
                // A zero span means this ACT response may not be cached, so the file is deleted
                // before the network reload.
                new File(dataFilePath).delete();
            } else if (!reload) {
                // A fresh cache is delivered through the loader's handler, and no network request
                // is made.
                loader.obtainMessage(2101, new LoadMessage<T>(type, tag, cache, extra, getCallback())).sendToTarget();
            }
        }
        if (reload) {
            // The cached object is passed as the fallback, so loadData can return it if the fetch
            // fails and tryOnError is set.
            cache = loader.loadData(type, tag, url, dataClass, extra, dataFilePath, cache, tryOnError, this);
        }
        return cache;
    }
}
