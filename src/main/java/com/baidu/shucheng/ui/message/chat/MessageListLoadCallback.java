/*
 * Handles result type 8, the merge code used after a poll; other types are ignored. The filled
 * list is sorted with MessageDetailComparator and appended to the fragment's messages. The list is
 * then refreshed and scrolled, and the loading indicator is hidden.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.shucheng.ui.message.MessageDetailComparator;
import com.baidu.shucheng91.ActionCallback;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.Collections;
import java.util.List;

class MessageListLoadCallback implements ActionCallback {
	final ChatFragment fragment;
	final List list;

	MessageListLoadCallback(ChatFragment fragment, List list) {
		this.fragment = fragment;
		this.list = list;
	}

	@Override
	public void onResult(int type, long code) {
		if (type == 8) {
			if (!list.isEmpty()) {
				fragment.updateLoadMoreFooter();
				Collections.sort(list, new MessageDetailComparator());
				fragment.messages.addAll(list);
				fragment.setChatTimes(fragment.messages);

				if (fragment.messages.size() > 0) {
					// The last message in the combined list is passed to checkLatestMessage.
					MessageDetail msg = fragment.messages.get(fragment.messages.size() - 1);
					fragment.checkLatestMessage(msg);
				}
				fragment.scrollOnDataChanged(false);
				fragment.messageAdapter.notifyDataSetChanged();
				fragment.loadingIndicator.hide();
			} else {
				// An empty list only writes a log line.
				LogUtil.d("xxxxxxx", "没有轮询到数据");
			}
		}
	}
}
