/*
 * Dialog click listener that forwards a click on any button to TextViewerActivity.onDialogClosed,
 * ignoring both the dialog and which.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

class ReaderDialogCloseListener implements DialogInterface.OnClickListener {

    final TextViewerActivity activity;

    ReaderDialogCloseListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onDialogClosed();

    }
}
