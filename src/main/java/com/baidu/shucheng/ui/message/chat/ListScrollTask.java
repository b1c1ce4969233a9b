/*
 * Reposts a ToggleFlagAndRefreshTask onto the list view's message queue, so the flag toggle runs
 * on a later pass of the UI thread.
 */
package com.baidu.shucheng.ui.message.chat;

import android.widget.ListView;

class ListScrollTask implements Runnable {
	final ChatFragment fragment;
	final ListView listView;

	ListScrollTask(ChatFragment fragment, ListView listView) {
		this.fragment = fragment;
		this.listView = listView;
	}

	@Override
	public void run() {
		listView.post(new ToggleFlagAndRefreshTask(this));
	}
}
