/*
 * Dialog button handler that asks the text viewer to dismiss whichever dialog it is currently
 * showing.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final TextViewerActivity activity;

    DismissClickListener(TextViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int id) {
        this.activity.dismissCurrentDialog();
    }
}
