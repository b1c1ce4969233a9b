/*
 * Synchronously pulls up to 20 messages for this conversation after lastId, stores the ones not
 * yet saved, and asks the fragment to re-query its list. run builds the message-list URL with its
 * first flag set to true and loads it on the calling thread. It then hides the waiting dialog
 * through runOnUi and restarts the refresh timer. A non-null response goes on to handleResult.
 */
package com.baidu.shucheng.ui.message.chat;

import android.text.TextUtils;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.Room;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;

import java.util.List;

class FetchMessagesTask implements Runnable {
	final ChatFragment fragment;
	final String lastId;

	FetchMessagesTask(ChatFragment fragment, String lastId) {
		this.fragment = fragment;
		this.lastId = lastId;
	}

	@Override
	public void run() {
		String url = UrlBuilder.getMessageListUrl(true, fragment.userId + "", lastId, "20");
		BdwxResponse load = fragment.requestManager.load(RequestType.ACT, 7001, url, BdwxResponse.class);
		fragment.runOnUi(new PullEndTask(this));
		// Once the fragment is detached, the timer is not restarted and the response is dropped.
		if (!fragment.isDetached()) {
			if (load == null) {
				fragment.startRefreshTimer();
				fragment.onLoadComplete();
			} else {
				fragment.startRefreshTimer();
				handleResult(load);
			}
		}
	}

	private void handleResult(BdwxResponse load) {
		// Only code 0 with a non-empty result that parses into a Room is processed; anything else
		// ends silently.
		if (load != null && load.getCode() == 0) {
			String data = load.getResult();
			if (!TextUtils.isEmpty(data)) {
				Room room = Room.getIns(data);
				if (room != null) {
					fragment.setRoom(room);
					List<MessageDetail> details = MessageDetail.from(room);
					if (details != null && !details.isEmpty()) {
						boolean hasNew = false;
						for (int i = 0, count = details.size(); i < count; i++) {
							MessageDetail msg = details.get(i);
							// A message is inserted only when no stored row has its id with
							// send_status 1 for this user, so repeated fetches don't duplicate it.
							int unread = fragment.messageDb.countMessageDetails("id=? and send_status=? and other_user_id=?", new String[] { msg.getId() + "", "1", String.valueOf(fragment.userId) }, null);
							if (unread == 0) {
								fragment.messageDb.insertMessageDetail(msg);
								hasNew = true;
							}
						}

						if (hasNew) {
							// A single re-query of the first 20 rows, newest id first, follows all
							// the inserts; request code 4 tells the fragment's callback which
							// query finished.
							fragment.messageDb.queryMessageDetailsAsync(4, fragment.columnNames, "is_delete=? and other_user_id=?", new String[] { "0", String.valueOf(fragment.userId) }, null, null,
									"id desc,create_time desc", 0 + "," + 20, fragment);
						}
					} else {
						fragment.onRefreshComplete();
					}
				}
			}
		}
	}
}
