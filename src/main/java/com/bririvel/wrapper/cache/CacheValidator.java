/*
 * Checks a finished download's response and file; returning false makes CacheRequest delete the
 * file and report a CacheFailure.
 */
package com.bririvel.wrapper.cache;

import org.apache.http.HttpResponse;

public interface CacheValidator {
    public boolean validate(HttpResponse response, String filePath);
}
