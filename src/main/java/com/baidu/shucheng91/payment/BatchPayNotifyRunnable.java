/*
 * Moves delivery of a book id list onto the UI thread, doing nothing when the page has no
 * listener.
 */
package com.baidu.shucheng91.payment;

import java.util.ArrayList;

class BatchPayNotifyRunnable implements Runnable {

    final ArrayList list;

    final BatchPayPage page;

    BatchPayNotifyRunnable(BatchPayPage batchPayPage, ArrayList arrayList) {
        this.page = batchPayPage;
        this.list = arrayList;
    }

    @Override
    public void run() {
        // The listener is read when the task runs, so one set after posting still receives the
        // list.
        if (this.page.listener != null) {
            this.page.listener.onBooksReady(this.list);
        }
    }
}
