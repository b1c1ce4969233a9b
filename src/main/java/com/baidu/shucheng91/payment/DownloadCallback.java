/*
 * Receives the purchase dialog task's outcome. A result goes back through skipResult, while a
 * ready file is packed into DownloadData and posted to the flow as TOKEN_ND_ACTION_DOWNLOAD.
 */
package com.baidu.shucheng91.payment;

import android.os.Message;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;

class DownloadCallback implements PaymentTaskCallback {
	final PaymentFlowHandler flow;
	
	DownloadCallback(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	@Override
	public void onResult(ResultMessage result) {
		flow.skipResult(result);
	}

	@Override
	public void onFileReady(String url, String sign, int totalSize) {
		DownloadData data = new DownloadData();
		// The url goes into the MD5 field and the entity's author into the cover URL field.
		data.setMd5(url);
		data.setCoverUrl(flow.entity.getAuthor());
		data.setSign(sign);
		data.setTotalSize(totalSize);
		Message msg = flow.obtainMessage(PaymentFlowHandler.TOKEN_ND_ACTION_DOWNLOAD, data);
		flow.sendMessage(msg);
	}
}
