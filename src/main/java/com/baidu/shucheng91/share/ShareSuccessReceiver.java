/*
 * Receives the local share-success broadcast and, only while the popup is showing, runs its
 * success handling: gift request, statistics, toast and dismiss.
 */
package com.baidu.shucheng91.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ShareSuccessReceiver extends BroadcastReceiver {

		final SharePopupMenu2 popup;
		
		ShareSuccessReceiver(SharePopupMenu2 popup){
			this.popup = popup;
		}
	
		@Override
		public void onReceive(Context context, Intent intent) {
			if(popup.isShowing()){
				popup.onShareSuccess();
			}
		}
	}
