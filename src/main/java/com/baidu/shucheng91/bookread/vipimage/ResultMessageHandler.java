/*
 * Turns result codes into feedback for the user. Every message first hides the waiting indicator.
 * Then code 2 shows a purchase dialog, codes 3, 5 and 6 show fixed toasts, code 7 toasts the
 * message text, and code 4 passes a number to the owner.
 */
package com.baidu.shucheng91.bookread.vipimage;

import android.os.Handler;
import android.os.Message;

import com.baidu.shucheng.purchase.PurchaseResult;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class ResultMessageHandler extends Handler {
	final VipImage owner;

	ResultMessageHandler(VipImage paramVipImage) {
		super();
		owner = paramVipImage;
	}

	public void handleMessage(Message paramMessage) {
		owner.hideWaiting();
		PurchaseResult localPurchaseResult;
		switch (paramMessage.what) {
		case 2:
			localPurchaseResult = (PurchaseResult) paramMessage.obj;
			// A null result, or one without a dialog builder, shows nothing.
			if ((localPurchaseResult != null) && (localPurchaseResult.getDialogBuilder() != null)) {
				localPurchaseResult.setLoadingDialog(localPurchaseResult
						.getDialogBuilder().create());
				localPurchaseResult.getLoadingDialog().show();
			}
			break;
		case 3:
			ToastHelper.showShortResId(R.string.z7);
			break;
		case 5:
			ToastHelper.showShortResId(R.string.nj);
			break;
		case 6:
			ToastHelper.showShortResId(R.string.pd);
			break;
		case 7:
			ToastHelper.showShort((String) paramMessage.obj);
			break;
		case 4:
			// obj must be a decimal string; otherwise Integer.parseInt throws
			// NumberFormatException, for example on "12a".
			String str = (String) paramMessage.obj;
			VipImage.access$3500(owner, Integer.parseInt(str));
		}
	}
}
