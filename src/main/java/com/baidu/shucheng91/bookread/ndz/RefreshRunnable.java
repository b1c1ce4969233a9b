/*
 * Run through TaskExecutor, posts empty message 0 so ContentsHandler rebuilds the list.
 */
package com.baidu.shucheng91.bookread.ndz;

class RefreshRunnable implements Runnable {

    final NDZContents contents;

    RefreshRunnable(NDZContents c) {
        contents = c;
    }

    @Override
    public void run() {
        contents.handler.sendEmptyMessage(0);
    }

}
