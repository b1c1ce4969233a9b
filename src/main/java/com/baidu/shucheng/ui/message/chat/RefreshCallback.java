/*
 * Retry listener that reloads recent messages by calling loadRecentMessages with true.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng.ui.common.OnRetryListener;

class RefreshCallback implements OnRetryListener {
	final ChatFragment fragment;

	RefreshCallback(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRetry() {
		fragment.loadRecentMessages(true);
	}
}
