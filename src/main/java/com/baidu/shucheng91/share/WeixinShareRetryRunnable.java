/*
 * Delayed landscape step of WeixinShareReceiver: builds the report URL from the popup's ShareData
 * with actType 1 and the static shareType, then fetches it.
 */
package com.baidu.shucheng91.share;

class WeixinShareRetryRunnable implements Runnable {
	final WeixinShareReceiver receiver;
	WeixinShareRetryRunnable(WeixinShareReceiver receiver) {
		this.receiver = receiver;
	}
	@Override
	public void run() {
		receiver.popup.fetchShareInfo(receiver.popup.buildShareUrl(receiver.popup.shareData.getShareUrl(),
				receiver.popup.shareData.getResourceId(), 1, SharePopupMenu.shareType));
	}
}
