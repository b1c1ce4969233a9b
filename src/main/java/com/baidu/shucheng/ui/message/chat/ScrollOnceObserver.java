/*
 * One-shot observer that acts on the first data change. It unregisters itself from the message
 * adapter and then scrolls to the bottom, passing scrollOnChange along.
 */
package com.baidu.shucheng.ui.message.chat;

import android.database.DataSetObserver;

class ScrollOnceObserver extends DataSetObserver {
	final ChatFragment fragment;
	final boolean scrollOnChange;

	ScrollOnceObserver(ChatFragment fragment, boolean scrollOnChange) {
		this.fragment = fragment;
		this.scrollOnChange = scrollOnChange;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		fragment.messageAdapter.unregisterDataSetObserver(this);
		fragment.scrollToBottom(scrollOnChange);
	}
}
