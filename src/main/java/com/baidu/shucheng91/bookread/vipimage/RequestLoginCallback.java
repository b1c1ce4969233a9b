/*
 * After a successful login, calls the owner's onActivityResult with the stored requestCode, result
 * code 0 and an intent whose "request" extra is "ro".
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.content.Intent;

import com.baidu.shucheng91.zone.account.LoginCallback;

class RequestLoginCallback extends LoginCallback {
	final LoginResultCallback parent;

	RequestLoginCallback(LoginResultCallback paramLoginResultCallback) {
		parent = paramLoginResultCallback;
	}

	public void logined() {
		Intent i = new Intent();
		i.putExtra("request", "ro");
		parent.image.onActivityResult(parent.requestCode,
				0,
				i);
	}
}
