/*
 * Runnable that asks the activity to request the book info again each time it runs.
 */
package com.baidu.shucheng.ui.bookdetail;

class RefreshRunnable implements Runnable {
    final BaseBookDetailActivity activity;

    RefreshRunnable(BaseBookDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.requestBookInfo();
    }
}
