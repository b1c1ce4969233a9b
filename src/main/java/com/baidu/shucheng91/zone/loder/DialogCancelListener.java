/*
 * When the dialog it is attached to is cancelled, calls closeTroChapter on the chapter menu
 * controller.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.DialogInterface;

class DialogCancelListener implements DialogInterface.OnCancelListener {

    final ChapterMenuController outer;

    DialogCancelListener(ChapterMenuController outer) {
        this.outer = outer;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        outer.closeTroChapter();
    }
}
