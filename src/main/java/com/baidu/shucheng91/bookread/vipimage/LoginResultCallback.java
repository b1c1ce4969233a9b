/*
 * Starts a login through LoginManager when a prompt answers true, passing requestCode on through
 * RequestLoginCallback.
 */
package com.baidu.shucheng91.bookread.vipimage;

import com.baidu.shucheng91.zone.account.LoginManager;
import com.nd.android.pandareaderlib.parser.ndb.Callback;

class LoginResultCallback extends Callback<Boolean> {
	final VipImage image;
	final int requestCode;

	LoginResultCallback(VipImage paramVipImage, int paramInt) {
		image = paramVipImage;
		requestCode = paramInt;
	}

	@Override
	public void onResult(Boolean paramBoolean) {
		// Null and false both end here, with no login.
		if ((paramBoolean != null) && (paramBoolean.booleanValue()))
			LoginManager.getInstance().login(image,
					new RequestLoginCallback(this));
	}
}
