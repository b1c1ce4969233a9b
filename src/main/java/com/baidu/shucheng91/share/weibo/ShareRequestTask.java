/*
 * Runnable that starts an async ACT request with ActionResultHandler as callback when the shared
 * link is set. It then always flags SharePopupMenu with a message and posts ShareTipDialog.showTip
 * to the main thread.
 */
package com.baidu.shucheng91.share.weibo;

import android.os.Handler;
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
		if (host.shareData.getLink() != null) {
			new DataLoader(Looper.getMainLooper()).loadAsync(RequestType.ACT,
					7001, UrlUtils.buildUrl(host.shareData.getLink()),
					NdActionData.class, null, null, new ActionResultHandler(
							this), true);
		}
		// These lines run even without a link, so the tip shows whether or not the request was
		// made.
		SharePopupMenu.hasMessage = true;
		SharePopupMenu.message = host.context.getString(R.string.w7);
		// The tip is a dialog, so it is shown on the main thread; this pool thread is not kept.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				ShareTipDialog.showTip();
			}
		});
	}
}
