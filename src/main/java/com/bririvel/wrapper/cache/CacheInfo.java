/*
 * Describes one cached download: its tracking key, source URL, destination path and optional
 * validator.
 */
package com.bririvel.wrapper.cache;

public interface CacheInfo {
    String getKey();
    String getUrl();
    String getFilePath();
    CacheValidator getValidator();
}
