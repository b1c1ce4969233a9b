/*
 * Runs a web page share in three steps: it shows the waiting indicator on the UI thread, builds
 * the request with buildWebpageRequest on a background thread, then sends it on the UI thread,
 * shows the outcome as a toast and hides the indicator.
 */
package com.baidu.shucheng91.wechat;

import android.os.AsyncTask;

import com.baidu.shucheng91.share.weibo.ShareData;

/**
 * Asynchronous task for "share".
 */
class ShareTask extends AsyncTask<String, Void, ShareResult> {
	final WeChatShareHelper helper;
	final ShareData shareData;
	final int scene;

	ShareTask(WeChatShareHelper helper, ShareData shareData, int scene) {
		this.helper = helper;
		this.shareData = shareData;
		this.scene = scene;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		helper.showWaiting();
	}

	@Override
	protected ShareResult doInBackground(String... params) {
		// The execute() arguments are ignored; everything the task needs comes from the
		// constructor.
		return runShare(params);
	}

	@Override
	protected void onPostExecute(ShareResult result) {
		finishShare(result);
	}

	protected ShareResult runShare(String... params) {
		return helper.buildWebpageRequest(shareData, scene);
	}

	protected void finishShare(ShareResult result) {
		super.onPostExecute(result);
		helper.handleResult(helper.sendRequest(result));
		helper.hideWaiting();
	}
}
