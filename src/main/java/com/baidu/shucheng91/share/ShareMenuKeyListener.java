/*
 * Makes Back on the menu dialog remove dialog 0 and finish ShareMenuActivity, consuming the key;
 * other keys return false and are left to the dialog.
 */
package com.baidu.shucheng91.share;

import android.content.DialogInterface;
import android.view.KeyEvent;

class ShareMenuKeyListener implements DialogInterface.OnKeyListener {
	final ShareMenuActivity activity;
	ShareMenuKeyListener(ShareMenuActivity activity) {
		this.activity = activity;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			activity.removeDialog(0);
			activity.finish();
			return true;
		}
		return false;
	}
}
