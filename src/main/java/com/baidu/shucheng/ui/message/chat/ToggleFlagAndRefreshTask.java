/*
 * Sets scrollToBottomOnLoad to the opposite of loadMoreEnabled. The adapter is notified only when
 * this actually changes the flag.
 */
package com.baidu.shucheng.ui.message.chat;

class ToggleFlagAndRefreshTask implements Runnable {
	final ListScrollTask task;

	ToggleFlagAndRefreshTask(ListScrollTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		boolean before = task.fragment.scrollToBottomOnLoad;
		task.fragment.scrollToBottomOnLoad = !task.fragment.loadMoreEnabled;
		if (before != task.fragment.scrollToBottomOnLoad) {
			task.fragment.messageAdapter.notifyDataSetChanged();
		}
	}
}
