/*
 * Positive-button handler for dialog id 3 of ShowResultActivity. It dismisses the dialog and
 * finishes without setting a result.
 */
package com.baidu.shucheng91.zone.account;

import android.content.DialogInterface;

class WaitDismissListener implements DialogInterface.OnClickListener {
    final ShowResultActivity activity;

    WaitDismissListener( ShowResultActivity a ) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
