/*
 * Click listener that closes the full-screen dialog it was built with; SharePopupMenu2 puts it on
 * the gift dialog's content view.
 */
package com.baidu.shucheng91.share;

import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;

class DismissOnClickListener implements View.OnClickListener {

		final SharePopupMenu2 popup;
		final FullScreenDialog dialog;
		
		DismissOnClickListener(SharePopupMenu2 popup, FullScreenDialog dialog){
			this.popup = popup;
			this.dialog = dialog;
		}
	
		@Override
		public void onClick(View v) {
			dialog.dismiss();
		}
	}
