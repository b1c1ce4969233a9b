/*
 * Positive button of the resend dialog. It hands the stored message to onResend when an action
 * listener is set, and ignores which button was pressed.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.content.DialogInterface;

import com.baidu.netprotocol.MessageDetail;

class ResendDialogListener implements DialogInterface.OnClickListener {
	final MessageImageClickListener listener;
	final Object tag;

	ResendDialogListener(MessageImageClickListener listener, Object tag) {
		this.listener = listener;
		this.tag = tag;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (listener.adapter.actionListener != null) {
			listener.adapter.actionListener.onResend((MessageDetail) tag);
		}
	}
}
