/*
 * After an action completes, shows the waiting dialog on a first load whose result is zero or
 * less. It then asynchronously queries the single newest non-deleted message id with request code
 * 2.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;

class ReloadLatestCallback implements ActionCallback {
	final ChatFragment fragment;
	final boolean firstLoad;

	ReloadLatestCallback(ChatFragment fragment, boolean firstLoad) {
		this.fragment = fragment;
		this.firstLoad = firstLoad;
	}

	@Override
	public void onResult(int type, long result) {
		if (firstLoad && result <= 0L) {
			fragment.showWaitingDialog(false, 0);
		}

		fragment.messageDb.queryMessageDetailsAsync(2, new String[] { "id" }, "is_delete=? and other_user_id=?", new String[] { "0", String.valueOf(fragment.userId) }, null, null, "id desc,create_time desc", 0 + ","
				+ 1, fragment);
	}
}
