/*
 * Receives the Weibo SDK's share response intent, passes it to IWeiboShareAPI.handleWeiboResponse
 * and finishes at once, whether it is newly created or reused through onNewIntent. onResponse maps
 * the error code. Code 0 reports through CommWebViewActivity.sendShareResult when the static
 * shareData asks for a result, and otherwise posts ShareResultBroadcastTask after 500 ms. Codes 1
 * and 2 show toasts, and other codes are ignored. shareData is static, set through setShareData
 * and kept across instances.
 */
package com.baidu.shucheng91.share;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.shucheng.ui.common.CommWebViewActivity;
import com.baidu.shucheng91.AppConfig2;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.share.weibo.ShareData;
import com.nd.android.pandareader.dudu.R;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;

public class ShareResultActivity extends Activity implements IWeiboHandler.Response {
	
	public static ShareData shareData;
	private IWeiboShareAPI weiboApi;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The API is built with the key from AppConfig2 and registered before any response is
		// handled.
		weiboApi = WeiboShareSDK.createWeiboAPI(this, AppConfig2.getInstance().weiboAppKey);
		weiboApi.registerApp();
		
		weiboApi.handleWeiboResponse(getIntent(), this);
		// The activity shows nothing of its own and closes right after dispatching the response.
		finish();
	}

	
	@Override
	public void onResponse(BaseResponse baseResp) {
		switch (baseResp.errCode) {
		case 0: // 成功
			// A null shareData, or one whose isShowResult is false, takes the delayed broadcast
			// path.
			if (shareData != null && shareData.isShowResult()) {
				CommWebViewActivity.sendShareResult(this, shareData);
			} else {
				new Handler().postDelayed(new ShareResultBroadcastTask(this), 500);
			}
			break;
		case 1: // 取消
			ToastHelper.showShortResId(R.string.vt);
			break;
		case 2: // 失败
			ToastHelper.showShortResId(R.string.vy);
			break;
		}		
	}
	
	public static void setShareData(ShareData shareData) {
		ShareResultActivity.shareData = shareData;
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		weiboApi.handleWeiboResponse(intent, this);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		weiboApi = null;
	}
}
