/*
 * Cancel button of the already-purchased download prompt: rather than downloading the batch, it
 * switches the flow to a single purchase (quantity 4) and reports onPurchased with the stored
 * result, or a -90 one.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng91.common.ResultMessage;

class PurchasedCancelListener implements android.content.DialogInterface.OnClickListener {
	final PaymentFlowHandler flow;
	
	PurchasedCancelListener(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		flow.situationPurchase = 4;
		flow.entity.setQuantity(4);
		ResultMessage rm = flow.bundle.getParcelable(PaymentFlowHandler.CODE_RESULT_MESSAGE);
		if (rm == null) rm = new ResultMessage(-90);
		flow.onPurchased(rm, flow.entity);
		
	}
}
