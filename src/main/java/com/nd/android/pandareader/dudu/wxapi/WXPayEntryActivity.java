/*
 * Receives the WeChat SDK's pay callback intent and hands it to WXPayRespHandler. That handler
 * broadcasts the pay outcome inside the app and then asks WXPayFinishHandler to close this
 * activity after a short delay. Both helpers reach back into this activity through the
 * package-private handler field and sendLocalBroadcast, so each must be built with this activity.
 */
package com.nd.android.pandareader.dudu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Window;

import com.baidu.shucheng91.wechat.WeChatShareHelper;
import com.nd.android.pandareaderlib.util.Logger;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity {
	private IWXAPI api;

	/**
	 * Created when the activity is constructed, so it exists before onCreate passes the first
	 * intent to it.
	 */
	private IWXAPIEventHandler eventHandler = new WXPayRespHandler(this);

	Handler handler = new WXPayFinishHandler(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		initApi();
	}

	private void initApi() {
		// Any exception from building the API or handling the intent is only logged; api may then
		// stay null, which onNewIntent checks before use.
		try {
			api = WXAPIFactory.createWXAPI(this,
					WeChatShareHelper.APP_ID, false);
			if (api != null) {
				api.handleIntent(this.getIntent(), eventHandler);
			}
		} catch (Exception e) {
			Logger.e(e);
		}
	}

	/**
	 * LocalBroadcastManager delivers only to receivers registered with it inside this app process,
	 * not to other apps.
	 */
	final void sendLocalBroadcast(String actionName) {
		Intent intent = new Intent(actionName);
		LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
		manager.sendBroadcast(intent);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent keeps getIntent in step with the newest callback intent; a reused activity
		// otherwise still returns the intent it was first started with.
		setIntent(intent);
		if (api != null) {
			api.handleIntent(intent, eventHandler);
		}
	}

}
