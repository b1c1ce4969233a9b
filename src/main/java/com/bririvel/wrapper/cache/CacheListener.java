/*
 * Base for download lifecycle callbacks, each identified by the CacheInfo key. Every method is an
 * empty default, so subclasses override only what they need. CacheRequest forwards each downloader
 * event here.
 */
package com.bririvel.wrapper.cache;

import com.duowan.mobile.netroid.s;

public abstract class CacheListener {
    public void onStart(String key) {

    };

    public void onPause(String key) {

    };

    public void onCancel(String key) {

    };

    public void onSuccess(String key) {

    };

    public void onError(String key, s error) {

    };

    public void onFinish(String key) {

    };

    public void onRetry(String key) {

    };

    public void onResume(String key) {

    };

    public void onStop(String key) {

    };

    /**
     * CacheRequest limits these calls to at most one per 50 ms.
     */
    public void onProgress(String key, long transferredBytes, long totalSize) {

    };
}
