/*
 * Checks a finished download against its response: the status first, then that the file exists and
 * has bytes, then the total length taken from the headers. A missing or unparsable length header
 * leaves the expected size at -1. INSTANCE can be shared because the class keeps no state.
 */
package com.bririvel.wrapper.cache;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;

import java.io.File;

/**
 * Accepts a downloaded file when the response succeeded (200 or 206) and the file is not empty
 * and, where the whole length is known (Content-Length of a 200, Content-Range of a 206), has
 * that length.
 */
public class DefaultCacheValidator implements CacheValidator {

    public static final DefaultCacheValidator INSTANCE = new DefaultCacheValidator();

    @Override
    public boolean validate(HttpResponse response, String filePath) {
        int code = response.getStatusLine().getStatusCode();
        if (code != HttpStatus.SC_OK && code != HttpStatus.SC_PARTIAL_CONTENT) {
            return false;
        }
        File file = new File(filePath);
        if (!file.isFile() || file.length() == 0) {
            return false;
        }
        long expected = -1;
        // A Content-Range such as "bytes 0-99/1000" gives 1000, the number after the last slash. A
        // total of "*" means unknown and leaves -1.
        if (code == HttpStatus.SC_PARTIAL_CONTENT) {
            Header range = response.getFirstHeader("Content-Range");
            if (range != null) {
                String contentRange = range.getValue();
                int slash = contentRange.lastIndexOf('/');
                if (slash >= 0 && !contentRange.endsWith("*")) {
                    try {
                        expected = Long.parseLong(contentRange.substring(slash + 1).trim());
                    } catch (NumberFormatException ignored) {
                        expected = -1;
                    }
                }
            }
        } else {
            Header length = response.getFirstHeader("Content-Length");
            if (length != null) {
                try {
                    expected = Long.parseLong(length.getValue().trim());
                } catch (NumberFormatException ignored) {
                    expected = -1;
                }
            }
        }
        // When the expected size is -1, any non-empty file passes; otherwise the size on disk must
        // match exactly.
        return expected < 0 || file.length() == expected;
    }
}
