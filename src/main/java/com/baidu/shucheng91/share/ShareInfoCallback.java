/*
 * Receives the NdActionData reply to the request started by SharePopupMenu.fetchShareInfo. It
 * shows a tip when the reply carries a message, then records the new share count and the current
 * time in SettingPrefs.
 */
package com.baidu.shucheng91.share;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.nd.android.pandareader.dudu.R;

class ShareInfoCallback implements LoadCallback {
	final SharePopupMenu popup;
	ShareInfoCallback(SharePopupMenu popup) {
		this.popup = popup;
	}

	@Override
	public void onError(int req, int errorCode, LoadExtra extra) {

	}

	@Override
	public void onPulled(int req, Object result, LoadExtra extra) {
		handleResult(req, (NdActionData) result, extra);
	}

	public void handleResult(int req, NdActionData data, LoadExtra extra) {

		// The message is written into SharePopupMenu's static fields before ShareTipDialog.showTip
		// is called.
		if(data.message != null){
			SharePopupMenu.hasMessage = true;
			SharePopupMenu.message = (data.message != null) ? data.message :popup.activity.getString(R.string.wb);
			ShareTipDialog.showTip();
		}
		
		SettingPrefs.setShareCount((int) data.actionNewCount);
		SettingPrefs.setLastShareTime(System.currentTimeMillis());
	}
}
