/*
 * Dialog click listener that calls TextViewerActivity.finishBook for any button, ignoring both the
 * dialog and the which argument.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

class ReaderFinishDialogListener implements DialogInterface.OnClickListener {

    final TextViewerActivity activity;

    ReaderFinishDialogListener(TextViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishBook();
    }
}
