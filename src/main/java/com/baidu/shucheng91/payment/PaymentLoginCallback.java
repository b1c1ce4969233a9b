/*
 * After a login succeeds, resumes the payment flow at TOKEN_PREPARE_PAYMENT, the same step
 * postLogin posts.
 */
package com.baidu.shucheng91.payment;

import com.baidu.shucheng91.zone.account.LoginCallback;

class PaymentLoginCallback extends LoginCallback {
	final PaymentFlowHandler flow;
	
	PaymentLoginCallback(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	@Override
	public void logined() {
		flow.skipToStep(PaymentFlowHandler.TOKEN_PREPARE_PAYMENT);
	}
}
