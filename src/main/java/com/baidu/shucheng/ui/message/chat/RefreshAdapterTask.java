/*
 * Tells the fragment's message adapter that its data changed, so the list redraws.
 */
package com.baidu.shucheng.ui.message.chat;

class RefreshAdapterTask implements Runnable {
	final ChatFragment fragment;

	RefreshAdapterTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.messageAdapter.notifyDataSetChanged();
	}
}
