/*
 * Shows the result of a delete request as a short toast. It shows the server's message when a
 * response arrives, and the R.string.a5 text when the response is null or the request fails.
 */
package com.baidu.shucheng.ui.message.chat;

import android.text.TextUtils;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareader.dudu.R;

class DeleteResultCallback implements LoadCallback {
	final ChatFragment fragment;

	DeleteResultCallback(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPulled(int action, Object ret, LoadExtra extra) {
		showDeleteResult(action, (BdwxResponse) ret, extra);
	}

	public void showDeleteResult(int action, BdwxResponse bdwxResponse, LoadExtra extra) {
		// Only the message text is checked, not the response code. A response with an empty
		// message shows no toast at all.
		if (bdwxResponse != null) {
			String msg = bdwxResponse.getMsg();
			if (!TextUtils.isEmpty(msg)) {
				ToastHelper.showShort(msg);
			}
		} else {
			ToastHelper.showShortResId(R.string.a5);
		}
	}

	@Override
	public void onError(int action, int errorType, LoadExtra extra) {
		ToastHelper.showShortResId(R.string.a5);
	}
}
