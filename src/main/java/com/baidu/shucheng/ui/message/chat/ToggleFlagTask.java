/*
 * Sets scrollToBottomOnLoad to the inverse of loadMoreEnabled and notifies the message adapter
 * only when the flag's value changes.
 */
package com.baidu.shucheng.ui.message.chat;

class ToggleFlagTask implements Runnable {
	final ChatFragment fragment;

	ToggleFlagTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		boolean before = fragment.scrollToBottomOnLoad;
		fragment.scrollToBottomOnLoad = !fragment.loadMoreEnabled;
		if (before != fragment.scrollToBottomOnLoad) {
			fragment.messageAdapter.notifyDataSetChanged();
		}
	}
}
