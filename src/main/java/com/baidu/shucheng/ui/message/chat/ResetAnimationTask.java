/*
 * Runs shortly after the bubble animation ends. It sets menuShowing back to true and, if the
 * more-menu popup is showing, dismisses it and clears the reference.
 */
package com.baidu.shucheng.ui.message.chat;

class ResetAnimationTask implements Runnable {
	final BubbleAnimationListener listener;

	ResetAnimationTask(BubbleAnimationListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		listener.fragment.menuShowing = true;
		if (listener.fragment.moreMenuPopup != null && listener.fragment.moreMenuPopup.isShowing()) {
			listener.fragment.moreMenuPopup.dismiss();
			listener.fragment.moreMenuPopup = null;
		}
	}
}
