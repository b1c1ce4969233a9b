/*
 * Callback that only writes the value passed as line to the debug log after a delete from the
 * database.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng91.ActionCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

class DeleteLogCallback2 implements ActionCallback {
	final ChatFragment fragment;

	DeleteLogCallback2(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int type, long line) {
		LogUtil.d("xxxxxx", "deleteFromDB line = " + line);
	}
}
