/*
 * Button handler for dialog id 2 of ShowResultActivity. It closes the dialog, then finishes the
 * activity that shows it.
 */
package com.baidu.shucheng91.zone.account;

import android.content.DialogInterface;

class AlertDismissListener implements DialogInterface.OnClickListener {

    final ShowResultActivity activity;

    AlertDismissListener(ShowResultActivity a) {
        activity = a;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
