/*
 * Dialog button listener that cancels the dialog and then finishes ShareMenuActivity, so leaving
 * the menu also closes its host activity.
 */
package com.baidu.shucheng91.share;

import android.content.DialogInterface;

class ShareMenuCancelListener implements DialogInterface.OnClickListener {
	final ShareMenuActivity activity;
	ShareMenuCancelListener(ShareMenuActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		activity.finish();
	}
}
