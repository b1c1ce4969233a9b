package com.baidu.shucheng91.share;

import android.content.Context;
import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;

class GiftDialog extends FullScreenDialog {

		final SharePopupMenu2 popup;
		final View view;
		
		GiftDialog(SharePopupMenu2 popup, Context context, View contentView){
			super(context);
			this.popup = popup;
			this.view = contentView;
		}
	
		@Override
		public View getCustomView() {
			return view;
		}
	}
