/*
 * Handles the server's reply to the share report sent by WeiboShare.reportShare. When the reply
 * carries a message, it sets the static SharePopupMenu message and shows a tip dialog. In every
 * case it saves the new share count and the current time to SettingPrefs. Errors are only logged
 * with the action code.
 */
package com.baidu.shucheng91.share.weibo;

import android.app.Activity;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.ActivityStackManager;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.setting.SettingPrefs;
import com.baidu.shucheng91.share.SharePopupMenu;
import com.baidu.shucheng91.share.ShareTipDialog;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

final class ShareMessageCallback implements LoadCallback{

	@Override
	public void onPulled(int action, Object object, LoadExtra extra) {
		// The cast relies on the loader delivering an NdActionData, which reportShare requests by
		// passing NdActionData.class.
		handleActionData(action, (NdActionData) object, extra);
	}
	
	public void handleActionData(int action, NdActionData res, LoadExtra extra){
		if(res.message != null){
			Activity activity = ActivityStackManager.getInstance().popActivity();
			SharePopupMenu.hasMessage = true;
			if(res.message != null){
				SharePopupMenu.message = res.message;
			}
			else{
				SharePopupMenu.message = activity.getString(R.string.wb);
			}
			ShareTipDialog.showTip();
		}
		SettingPrefs.setShareCount((int)res.actionNewCount);
		SettingPrefs.setLastShareTime(System.currentTimeMillis());
	}
	

	@Override
	public void onError(int action, int op, LoadExtra extra) {
		Logger.info(action);
	}
}
