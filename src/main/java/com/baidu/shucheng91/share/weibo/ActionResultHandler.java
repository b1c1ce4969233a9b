/*
 * LoadCallback for the share action request that ShareRequestTask starts. Success and error both
 * only log the request id.
 */
package com.baidu.shucheng91.share.weibo;

import com.baidu.netprotocol.NdActionData;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.nd.android.pandareaderlib.util.Logger;

class ActionResultHandler implements LoadCallback {

	final ShareRequestTask accessor;

	ActionResultHandler(ShareRequestTask shareRequest) {
		this.accessor = shareRequest;
	}

	@Override
	public void onPulled(final int id, final Object result,
			final LoadExtra extra) {

		// The result is cast to NdActionData, so a result of any other type throws
		// ClassCastException here.
		logResult(id, (NdActionData) result, extra);
	}

	public void logResult(
			final int id,
			final NdActionData result,
			final LoadExtra extra) {
		Logger.info(id);
	}

	@Override
	public void onError(final int id, final int error, final LoadExtra extra) {
		Logger.info(id);
	}
}
