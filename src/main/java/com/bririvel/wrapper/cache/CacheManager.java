/*
 * Tracks in-flight downloads by key so that a key is never started twice while it is still
 * tracked. addRequest wraps the info in a CacheRequest carrying the caller's listener plus a
 * shared CacheRemovalListener, hands it to BririvelManager's downloader, and stores the returned
 * handle. The removal listener drops the key on cancel, finish or error, which frees it for a new
 * request. cancelRequest removes the key itself before discarding the handle.
 */
package com.bririvel.wrapper.cache;

import com.duowan.mobile.netroid.d.f;
import com.bririvel.wrapper.BririvelManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class CacheManager {
    /**
     * One shared instance serves all requests, since it holds no per-request state.
     */
    private static CacheListener defaultListener;
    private static Map<String, CacheHandle> handles;

    static {
        handles = new ConcurrentHashMap<String, CacheHandle>();
        defaultListener = new CacheRemovalListener();
    }

    /**
     * Returns 0 when a download was started and 1 when the key is already tracked; in that case
     * the listener is not attached. BririvelManager.init must have run first.
     */
    public static int addRequest(CacheInfo info, CacheListener listener) {
        CacheHandle handle;
        if (!handles.containsKey(info.getKey())) {
            handle = createHandle(info, listener);
            handles.put(info.getKey(), handle);
            return 0;
        } else {
            return 1;
        }
    }

    private static CacheHandle createHandle(CacheInfo info, CacheListener listener) {
        CacheRequest request = new CacheRequest(info);
        request.addListener(listener);
        // Added after the caller's listener, so the caller sees each event before the key is
        // removed from the map.
        request.addListener(defaultListener);

        // Fails with a NullPointerException if BririvelManager.init has not run, because
        // getDownloader is still null.
        f handle = BririvelManager.getDownloader().a(info.getFilePath(), info.getUrl(), request);
        return new CacheHandle(handle, info);
    }

    public static CacheHandle getHandle(String key) {
        return handles.get(key);
    }

    public static void cancelRequest(String key) {
        // Removing first means a later addRequest for this key starts a fresh download whatever
        // discard returns.
        CacheHandle handle = handles.remove(key);
        if (handle != null) {
            handle.discard();
        }
    }

    /**
     * Package-private so that CacheRemovalListener can free keys without exposing removal
     * publicly.
     */
    static void removeHandle(String key) {
        handles.remove(key);
    }
}
