/*
 * Sends a long press on a message bubble or image to the action listener's onRemove. A view whose
 * R.id.k tag is not a MessageDetail, such as an image view cleared for a text row, leaves the
 * press unconsumed.
 */
package com.baidu.shucheng.ui.message.adapter;

import android.view.View;
import android.view.View.OnLongClickListener;

import com.baidu.netprotocol.MessageDetail;
import com.nd.android.pandareader.dudu.R;

class MessageLongClickListener implements OnLongClickListener {
	final MessageAdapter adapter;

	MessageLongClickListener(MessageAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public boolean onLongClick(View v) {
		if (adapter.actionListener != null) {
			Object tag = v.getTag(R.id.k);
			if (tag instanceof MessageDetail) {
				adapter.actionListener.onRemove((MessageDetail) tag);
				return true;
			}
		}
		return false;
	}
}
