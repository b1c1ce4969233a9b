/*
 * Ad slots, each with the numeric id used in ad requests and event names; preference keys come
 * from the constant name, so READER's cache time is stored under READER_CACHE_TIME.
 */
package com.baidu.shucheng.ad;

public enum AdPosition {
    SPLASH(1),
    BOOKSHELF(2),
    BOOKSTORE(3),
    READER(5);

    public int positionId;

    private AdPosition(int id) {
        this.positionId = id;
    }

    public String getCacheTimeKey() {
        return name() + "_CACHE_TIME";
    }

    public String getClosedTimeKey() {
        return name() + "_CLOSED_TIME";
    }

    public String getLastDownloadKey() {
        return name() + "_LAST_DOWNLOAD_TIME";
    }

    public String getBeanKey() {
        return name() + "_BEAN";
    }
}
