/*
 * Handles the reply to the share-data request from startShare. Code 0 with a result that
 * ShareDataBean parses prepares the popup and shows it. Any other reply goes to the popup's
 * callback when the code is 10004 and a callback is set, and otherwise to an error toast. The
 * waiting indicator is hidden on every path, including a failed request.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;

import com.baidu.netprotocol.ShareDataBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class SharePullCallback implements LoadCallback<BdwxResponse>{
	
	final SharePopupMenu2 popup; 
	final Activity activity;
	
	SharePullCallback(SharePopupMenu2 popup, Activity activity) {
		this.popup = popup;
		this.activity = activity;
	}
	
	@Override
	public void onPulled(int requestId, BdwxResponse response, LoadExtra extra){
		handleResponse(requestId, response, extra);
	}
	
	public void handleResponse(int requestId, BdwxResponse response, LoadExtra extra){
		if(response.getCode() == 0){
			String result = response.getResult();
			if(result != null){
				ShareDataBean data = ShareDataBean.getIns(result);
				if(data != null){
					// Order matters: init registers the receivers, and popupView must be assigned
					// before show, because onShow animates it.
					popup.init();
					popup.popupView = popup.findView(R.id.cg);
					popup.bindViews(popup.popupView);
					popup.fillShareData(data);
					popup.show();
					if(activity instanceof BaseActivity){
						((BaseActivity)activity).hideWaiting();
					}
					return;
				}
			}
		}
		if(popup.callback != null && response.getCode() == 10004){
			popup.callback.onTextSelected(popup.bookId);
		} else {
			ToastHelper.showShort(activity.getString(R.string.jz));
		}
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).hideWaiting();
		}
	}
	
	@Override
	public void onError(int requestId,int errorType, LoadExtra extra) {
		ToastHelper.showShort(activity.getString(R.string.jz));
		if(activity instanceof BaseActivity){
			((BaseActivity)activity).hideWaiting();
		}
	}
}
