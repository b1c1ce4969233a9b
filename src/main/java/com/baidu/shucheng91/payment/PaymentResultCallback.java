/*
 * Receives the purchase request's result, fills in the entity from it, routes it through
 * skipResult, and hides the spinner unless the entity counts as successful.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.BaseActivity;
import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.download.DownloadData;

class PaymentResultCallback implements PaymentTaskCallback {
	final PaymentFlowHandler flow;
	
	PaymentResultCallback(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	/**
	 * File-ready events do nothing for a purchase request.
	 */
	@Override
	public void onFileReady(String url, String sign, int totalSize) {
	}

	@Override
	public void onResult(ResultMessage result) {
		// Only an entity with status 0 takes its status from the result type, and the download
		// directory follows that type.
		if (result != null && flow.entity.getStatus() == 0) {
			int status = result.getType();
			flow.entity.setStatus(status);
			flow.destineRelativeDirectory = DownloadData.typeToDir(status);
		}
		flow.entity.setSubtitle(result.getImageUrl());
		flow.skipResult(result);

		if (!SimplePaymentEntity.isSuccessful(flow.entity) && flow.activity instanceof BaseActivity) {
			((BaseActivity) flow.activity).hideWaiting();
		}
	}
}
