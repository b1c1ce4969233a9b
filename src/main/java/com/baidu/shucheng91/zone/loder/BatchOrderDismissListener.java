/*
 * Runs when the chapter listener shown for response code 10004 is dismissed, and calls
 * closeTroChapter on the controller.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.DialogInterface;

class BatchOrderDismissListener implements DialogInterface.OnDismissListener {

    final BatchOrderLoadTask outer;

    BatchOrderDismissListener(BatchOrderLoadTask outer) {
        this.outer = outer;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        outer.outer.closeTroChapter();
    }
}
