/*
 * Dismisses the held ShareDialog when run; SharePopupMenu.animateShow posts one with a 500 ms
 * delay.
 */
package com.baidu.shucheng91.share;

class DismissPopupRunnable implements Runnable {
	final SharePopupMenu popup;
	final ShareDialog dialog;
	DismissPopupRunnable(SharePopupMenu popup, ShareDialog dialog) {
		this.popup = popup;
		this.dialog = dialog;
	}
	@Override
	public void run() {
		dialog.dismiss();
	}
}
