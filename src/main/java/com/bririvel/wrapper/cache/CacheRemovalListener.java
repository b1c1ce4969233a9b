/*
 * Shared listener that drops a key from CacheManager's map once its download is cancelled,
 * finishes or fails. Removal on success relies on the finish event.
 */
package com.bririvel.wrapper.cache;

import com.duowan.mobile.netroid.s;

final class CacheRemovalListener extends CacheListener {
    @Override
    public void onCancel(String key) {
        CacheManager.removeHandle(key);
    }

    @Override
    public void onFinish(String key) {
        CacheManager.removeHandle(key);
    }

    @Override
    public void onError(String key, s error) {
        CacheManager.removeHandle(key);
    }
}
