/*
 * Action callback that runs a TrimMessagesTask through TaskExecutor, passing on the value it
 * received.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ActionCallback;

class TrimCallback implements ActionCallback {
	final ChatFragment fragment;

	TrimCallback(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int type, long line) {
		TaskExecutor.execute(new TrimMessagesTask(this, line));
	}
}
