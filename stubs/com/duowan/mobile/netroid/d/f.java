/*
 * Stand-in for Netroid (com.duowan.mobile.netroid). d.f: the controller of one file download.
 */
package com.duowan.mobile.netroid.d;

public class f {
    public static final int STATUS_WAITING = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_DISCARDED = 3;
    public static final int STATUS_FAILED = 4;

    volatile int status = STATUS_WAITING;

    public int getStatus() {
        return this.status;
    }

    /** Discards the download (it stops at its next block); false when it had already ended. */
    public synchronized boolean b() {
        if (this.status == STATUS_SUCCESS || this.status == STATUS_FAILED || this.status == STATUS_DISCARDED) {
            return false;
        }
        this.status = STATUS_DISCARDED;
        return true;
    }
}
