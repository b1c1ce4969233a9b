/*
 * Dismisses its ShareTipDialog on either a dialog-button click or a view click. The view form is
 * attached to the confirm button, and dismissal then reaches the dialog's dismiss listener.
 */
package com.baidu.shucheng91.share;

import android.content.DialogInterface;
import android.view.View;

class ShareTipDismissListener implements DialogInterface.OnClickListener, View.OnClickListener {

	final ShareTipDialog dialog;
	
	ShareTipDismissListener(ShareTipDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
