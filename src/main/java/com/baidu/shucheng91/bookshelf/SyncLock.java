package com.baidu.shucheng91.bookshelf;

/**
 * The lock BookshelfManager holds while it scans the shelf or builds its file filter, so the two
 * never run at once.
 */
final class SyncLock {
    private SyncLock() {
    }
}
