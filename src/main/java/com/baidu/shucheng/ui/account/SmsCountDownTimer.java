/*
 * Shows the whole seconds left on the owner's code button and keeps it disabled, then calls
 * showCaptcha when time runs out.
 */
package com.baidu.shucheng.ui.account;

import android.os.CountDownTimer;

class SmsCountDownTimer extends CountDownTimer {
	final PhoneRegisterFragment owner;

	SmsCountDownTimer(PhoneRegisterFragment owner, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.owner = owner;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// Integer division, so 59500 ms shows 59S.
		owner.getCodeButton.setText(millisUntilFinished / 1000 + "S");
		owner.getCodeButton.setEnabled(false);
	}

	@Override
	public void onFinish() {
		owner.showCaptcha();
	}
}
