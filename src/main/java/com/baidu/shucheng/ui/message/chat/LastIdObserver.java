/*
 * Observer that runs after each data change. It copies the id of the first message in the
 * fragment's list into pendingId and logs it. A null or empty list leaves pendingId unchanged.
 */
package com.baidu.shucheng.ui.message.chat;

import android.database.DataSetObserver;

import com.baidu.netprotocol.MessageDetail;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.List;

class LastIdObserver extends DataSetObserver {
	final ChatFragment fragment;

	LastIdObserver(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChanged() {
		super.onChanged();
		List messages = fragment.messages;
		if (messages != null && !messages.isEmpty()) {
			fragment.pendingId = ((MessageDetail) messages.get(0)).getId();
			LogUtil.d("xxxxxx", "ChatFragment mLastId=" + fragment.pendingId);
		}
	}
}
