/*
 * Pairs the downloader's task object with its CacheInfo so CacheManager can discard a download it
 * tracks.
 */
package com.bririvel.wrapper.cache;

import com.duowan.mobile.netroid.d.f;

public class CacheHandle {
    private f request;
    private CacheInfo info;

    protected CacheHandle(f request, CacheInfo info) {
        this.request = request;
        this.info = info;
    }

    public boolean discard() {
        return request.b();
    }
}
