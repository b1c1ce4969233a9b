/*
 * Dismiss listener for a popup window that takes no action when the popup closes.
 */
package com.baidu.shucheng.ui.message.chat;

import android.widget.PopupWindow;

class PopupDismissListener implements PopupWindow.OnDismissListener {
	final ChatFragment fragment;

	PopupDismissListener(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss() {
	}
}
