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
			init();
		}

		/** The base constructor calls this before view is set; the view is set up once it is. */
		@Override
		public void init() {
			if (view != null) {
				super.init();
			}
		}
	
		@Override
		public View getCustomView() {
			return view;
		}
	}
