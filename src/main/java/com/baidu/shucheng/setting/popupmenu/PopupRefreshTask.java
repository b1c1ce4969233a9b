/*
 * A Runnable whose run calls animateDismiss on the popup it was given.
 */
package com.baidu.shucheng.setting.popupmenu;

class PopupRefreshTask implements Runnable {
	
	final ThemePopupMenu popup;

	PopupRefreshTask(ThemePopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void run() {
		popup.animateDismiss();
	}
}
