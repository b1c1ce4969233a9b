/*
 * Back key on the charge hint dialog sets the temporary no-hint flag and halts the flow.
 */
package com.baidu.shucheng91.payment;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.baidu.shucheng91.util.CommonUtils;

class PaymentKeyListener implements android.content.DialogInterface.OnKeyListener {
	final PaymentFlowHandler flow;

	PaymentKeyListener(PaymentFlowHandler flow) {
		this.flow = flow;
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			CommonUtils.setPurchaseNoHintTmp(true);
			flow.skipToStep(PaymentFlowHandler.TOKEN_HALT);
		}
		// Returning false leaves the key unconsumed, so the dialog still handles Back itself.
		return false;
	}
}
