/*
 * Handles the server reply to the gift request that SharePopupMenu2 sends after a successful
 * share. The reply's result text is parsed as JSON, and a positive integer "gift" field goes to
 * showGiftDialog. A failed request is only logged.
 */
package com.baidu.shucheng91.share;

import org.json.JSONException;
import org.json.JSONObject;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

class GiftPullCallback implements LoadCallback<BdwxResponse>{
	
	final SharePopupMenu2 popup; 
	
	GiftPullCallback(SharePopupMenu2 popup){
		this.popup = popup;
	}
	
	@Override
	public void onPulled(int requestId, BdwxResponse response, LoadExtra extra){
		handleResponse(requestId, response, extra);
	}
	
	public void handleResponse(int requestId, BdwxResponse response, LoadExtra extra){
		Logger.log("xxxxxx", "原生分享通知服务端成功" + response.toString());
		int count = 0;
		try {
			JSONObject json = new JSONObject(response.getResult());
			// getInt throws JSONException when the field is missing or not a number, so the
			// exception is printed and no dialog appears; zero or negative counts also show
			// nothing.
			count = json.getInt("gift");
			if( count > 0){
				popup.showGiftDialog(count);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onError(int requestId, int errorType, LoadExtra extra) {
		Logger.log("xxxxxx", "原生分享通知服务端失败");
	}
}
