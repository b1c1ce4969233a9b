/*
 * Timer task that polls the server for this conversation. It reads the highest stored message id
 * for the other user and builds the message-list URL for 20 messages from it. The load runs
 * asynchronously, and PollResultCallback handles the reply.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;

import java.util.List;
import java.util.TimerTask;

class PollTimerTask extends TimerTask {
	final ChatFragment fragment;

	PollTimerTask(ChatFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		// With no stored message, the id stays the empty string when it goes into the URL.
		String lastId = "";
		List<MessageDetail> messages = fragment.messageDb.queryMessageDetailsWithColumns(new String[]{"id"}, "other_user_id=?", new String[]{String.valueOf(fragment.userId)}, null, null, "id desc", "0,1");
		if (messages != null && !messages.isEmpty()) {
			MessageDetail msg = messages.get(0);
			if (msg != null) {
				lastId = msg.getId() + "";
			}
		}

		String url = UrlBuilder.getMessageListUrl(true, fragment.userId + "", lastId, "20");
		fragment.requestManager.loadAsync(RequestType.ACT, 7001, url, BdwxResponse.class, null, null, new PollResultCallback(this), true);
	}
}
