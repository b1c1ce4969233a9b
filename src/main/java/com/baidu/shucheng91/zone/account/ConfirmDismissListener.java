/*
 * Positive-button handler for dialog id 1 of ShowResultActivity. It dismisses the dialog, then
 * finishes the activity.
 */
package com.baidu.shucheng91.zone.account;

import android.content.DialogInterface;

class ConfirmDismissListener implements DialogInterface.OnClickListener {

    final ShowResultActivity activity;

    ConfirmDismissListener(ShowResultActivity a) {
        this.activity = a;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
