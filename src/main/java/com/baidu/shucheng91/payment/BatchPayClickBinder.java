/*
 * Runs on the UI thread after a failed batch purchase and sets the page back as the click listener
 * of the import task's view.
 */
package com.baidu.shucheng91.payment;

class BatchPayClickBinder implements Runnable {

    final BatchPayImportRunnable parent;

    BatchPayClickBinder(BatchPayImportRunnable batchPayImportRunnable) {
        this.parent = batchPayImportRunnable;
    }

    @Override
    public void run() {
        this.parent.view.setOnClickListener(this.parent.page);
    }
}
