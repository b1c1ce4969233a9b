/*
 * Dialog button handler that closes the info screen through finishWithResult, whichever button
 * index it receives.
 */
package com.baidu.shucheng91.bookread.epub;

import android.content.DialogInterface;

class CloseClickListener implements DialogInterface.OnClickListener {
    
    final EpubInfoActivity activity;
    
    CloseClickListener(EpubInfoActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finishWithResult();
    }
}
