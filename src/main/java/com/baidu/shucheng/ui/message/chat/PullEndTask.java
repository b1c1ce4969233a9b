/*
 * Hides the fragment's waiting dialog once a fetch has finished.
 */
package com.baidu.shucheng.ui.message.chat;

class PullEndTask implements Runnable {
	final FetchMessagesTask task;

	PullEndTask(FetchMessagesTask task) {
		this.task = task;
	}

	@Override
	public void run() {
		task.fragment.hideWaitingDialog();
	}
}
