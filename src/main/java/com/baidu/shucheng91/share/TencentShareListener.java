/*
 * Receives the Tencent SDK outcome for results that SharePopupMenu2.onActivityResult forwards. A
 * completion rebroadcasts the local share-success action, while an error or a cancel shows a
 * toast. Every path clears QqShare.pendingData except a completion when no share data is cached.
 */
package com.baidu.shucheng91.share;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.qq.QqShare;
import com.nd.android.pandareader.dudu.R;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

class TencentShareListener implements IUiListener {

		final SharePopupMenu2 popup;
		
		TencentShareListener(SharePopupMenu2 popup){
			this.popup = popup;
		}
	
		@Override
		public void onComplete(Object response) {
			if (popup.shareData != null) {
				LocalBroadcastManager.getInstance(popup.activity)
				.sendBroadcast(new Intent(SharePopupMenu2.SHARE_SUCC_ACTION));
			    QqShare.pendingData = null;
			}
		}

		@Override
		public void onError(UiError error) {
			ToastHelper.showShortResId(R.string.vy);
			QqShare.pendingData = null;
		}

		@Override
		public void onCancel() {
			ToastHelper.showShortResId(R.string.vt);
			QqShare.pendingData = null;
		}
	
}
