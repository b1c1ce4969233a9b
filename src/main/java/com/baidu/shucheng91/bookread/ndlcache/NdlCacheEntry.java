package com.baidu.shucheng91.bookread.ndlcache;

/**
 * The book an online (.ndl) cache belongs to: its id and the site it comes from.
 */
public class NdlCacheEntry {
    public final String bookId;
    public final String siteId;

    public NdlCacheEntry(String bookId, String siteId) {
        this.bookId = bookId;
        this.siteId = siteId;
    }
}
