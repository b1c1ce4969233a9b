/*
 * Posted by ScrollListener.scrollBy after a non-positive scroll steps the page cache; for an
 * online book it calls syncChapter(-1).
 */
package com.baidu.shucheng91.bookread.text.textpanel;

class BackwardPageRunnable implements Runnable {

    final ScrollListener owner;

    BackwardPageRunnable(ScrollListener listener) { owner = listener;
    }

    @Override
    public void run() {
        if (owner.owner.isOnlineBook()) {
            owner.owner.syncChapter(-1);
        }
    }
}
