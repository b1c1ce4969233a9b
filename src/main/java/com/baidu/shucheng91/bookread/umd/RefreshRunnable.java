/*
 * Posts message 0 to the activity's handler, which then selects the chapter the reader was at.
 */
package com.baidu.shucheng91.bookread.umd;

class RefreshRunnable implements Runnable {
    final UMDContents owner;

    RefreshRunnable(UMDContents umdContents) {
        owner = umdContents;
    }

    @Override
    public void run() {
        owner.handler.sendEmptyMessage(0);
    }
}
