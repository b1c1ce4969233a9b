/*
 * Treats the WeChat broadcast as a success only while the popup is showing and the intent's
 * "wei_xin_action_scu" extra is true; a missing extra counts as false.
 */
package com.baidu.shucheng91.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class WeixinShareReceiver2 extends BroadcastReceiver {

	final SharePopupMenu2 popup;
	
	WeixinShareReceiver2(SharePopupMenu2 popup){
		this.popup = popup;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if(popup.isShowing()){
			if( intent != null && intent.getBooleanExtra("wei_xin_action_scu", false)){

				popup.onShareSuccess();
				
			}
		}
	}
}
