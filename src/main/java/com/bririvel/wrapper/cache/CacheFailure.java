/*
 * Error value that CacheRequest reports when a downloaded file fails validation.
 */
package com.bririvel.wrapper.cache;

import com.duowan.mobile.netroid.s;

public class CacheFailure extends s {
    public CacheFailure() {
        super();
    }
}
