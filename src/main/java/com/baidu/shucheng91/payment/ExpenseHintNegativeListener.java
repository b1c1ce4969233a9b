/*
 * Negative button of the charge hint and error dialogs: cancels the dialog, sets the temporary
 * no-hint flag, halts the flow and tells a TextViewerActivity host that the payment was cancelled.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;

import com.baidu.shucheng91.bookread.text.TextViewerActivity;
import com.baidu.shucheng91.util.CommonUtils;

class ExpenseHintNegativeListener implements android.content.DialogInterface.OnClickListener {
	final PaymentFlowHandler flow;
	
	ExpenseHintNegativeListener(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
		CommonUtils.setPurchaseNoHintTmp(true);
		flow.skipToStep(PaymentFlowHandler.TOKEN_HALT);
		if(flow.activity!=null && flow.activity instanceof TextViewerActivity){
			((TextViewerActivity)flow.activity).onPaymentCancel();
		}
	}
}
