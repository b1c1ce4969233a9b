/*
 * Puts the fragment's load-more helper into its loading state.
 */
package com.baidu.shucheng.ui.message.chat;

class RefreshPanelTask implements Runnable {
	final ChatFragment fragment;

	RefreshPanelTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.loadMoreHelper.setLoading(true);
	}
}
