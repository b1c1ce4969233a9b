/*
 * Plain-text share task that mirrors ShareTask, except that the background step builds its request
 * with buildTextRequest.
 */
package com.baidu.shucheng91.wechat;

import android.os.AsyncTask;

/**
 * Asynchronous task for text sharing.
 */
class TextShareTask extends AsyncTask<String, Void, ShareResult> {
	final WeChatShareHelper helper;
	final String text;
	final int scene;

	TextShareTask(WeChatShareHelper helper, String text, int scene) {
		this.helper = helper;
		this.text = text;
		this.scene = scene;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		helper.showWaiting();
	}

	@Override
	protected ShareResult doInBackground(String... params) {
		return runShare(params);
	}

	@Override
	protected void onPostExecute(ShareResult result) {
		finishShare(result);
	}

	protected ShareResult runShare(String... params) {
		return helper.buildTextRequest(text, scene);
	}

	protected void finishShare(ShareResult result) {
		super.onPostExecute(result);
		// sendRequest sends only results with code 10, so empty text passes through with code 14
		// and ends as its toast.
		helper.handleResult(helper.sendRequest(result));
		helper.hideWaiting();
	}
}
