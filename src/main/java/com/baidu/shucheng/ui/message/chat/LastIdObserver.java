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
		List adapter = fragment.messages;
		if (adapter != null && !adapter.isEmpty()) {
			// On each adapter change, lastMessageId follows the first element. A null or empty
			// list keeps the old value.
			fragment.pendingId = ((MessageDetail) adapter.get(0)).getId();
			LogUtil.d("xxxxxx", "ChatFragment mLastId=" + fragment.pendingId);
		}
	}
}
