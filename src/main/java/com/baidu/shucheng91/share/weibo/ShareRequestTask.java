package com.baidu.shucheng91.share.weibo;

import android.os.Looper;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.UrlUtils;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.share.SharePopupMenu;
import com.baidu.shucheng91.share.ShareTipDialog;
import com.nd.android.pandareader.dudu.R;

class ShareRequestTask implements Runnable {

	final ShareRequestListener host;

	ShareRequestTask(ShareRequestListener accessor) {
		this.host = accessor;
	}

	@Override
	public void run() {
		// Looper.prepare() throws if this thread already has a looper, so run() needs a fresh
		// thread. The loop() call at the end blocks this thread until its looper is quit.
		Looper.prepare();
		if (host.shareData.getLink() != null) {
			// The loader is given the main looper, so ActionResultHandler is called on the main
			// thread, not this one.
			new DataLoader(Looper.getMainLooper()).loadAsync(RequestType.ACT,
					7001, UrlUtils.buildUrl(host.shareData.getLink()),
					NdActionData.class, null, null, new ActionResultHandler(
							this), true);
		}
		// The tip is shown whether or not a link was present and a request was sent.
		SharePopupMenu.hasMessage = true;
		SharePopupMenu.message = host.context.getString(R.string.w7);
		ShareTipDialog.showTip();
		Looper.loop();
	}
}
