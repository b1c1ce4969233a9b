/*
 * Positive button of the charge hint: dismisses it, copies the temporary no-hint flag into the
 * stored one, and posts TOKEN_PAYMENT so the purchase runs.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng91.util.CommonUtils;

class ExpenseHintPositiveListener implements android.content.DialogInterface.OnClickListener {
	final PaymentFlowHandler flow;
	
	ExpenseHintPositiveListener(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
        CommonUtils.setPurchaseNoHint(CommonUtils.isPurchaseNoHintTmp());
		flow.skipToStep(PaymentFlowHandler.TOKEN_PAYMENT);
	}
}
