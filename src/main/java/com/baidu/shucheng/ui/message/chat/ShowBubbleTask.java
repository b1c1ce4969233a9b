/*
 * Deferred update of one message row's status icon. bindStatus is called with true on the
 * container's ImageView only if the adapter exists and matchesRow still pairs the detail with this
 * item view.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.View;
import android.widget.ImageView;

import com.baidu.netprotocol.MessageDetail;
import com.nd.android.pandareader.dudu.R;

class ShowBubbleTask implements Runnable {
	final ChatFragment fragment;
	final MessageDetail detail;
	final View itemView;
	final View container;

	ShowBubbleTask(ChatFragment fragment, MessageDetail detail, View itemView, View container) {
		this.fragment = fragment;
		this.detail = detail;
		this.itemView = itemView;
		this.container = container;
	}

	@Override
	public void run() {
		// Any exception here is printed and not rethrown.
		try {
			if (fragment.messageAdapter != null && fragment.matchesRow(detail, itemView)) {
				fragment.messageAdapter.bindStatus(detail, true, (ImageView) container.findViewById(R.id.vi));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
