/*
 * Loads the page of messages older than beforeId. When fewer than 20 older rows are stored, it
 * first tops up the local cache from the server. The missing number is requested from before the
 * oldest stored message, and every returned message is inserted. Afterwards, up to 20 rows below
 * beforeId are queried asynchronously with request code 5. If the network load returned null,
 * onActivityReady is called instead of the query.
 */
package com.baidu.shucheng.ui.message.chat;

import android.text.TextUtils;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.Room;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;

import java.util.List;

class LoadOlderMessagesTask implements Runnable {
	final ChatFragment fragment;
	final long beforeId;

	LoadOlderMessagesTask(ChatFragment fragment, long beforeId) {
		this.fragment = fragment;
		this.beforeId = beforeId;
	}

	@Override
	public void run() {
		int dbCachedCount = fragment.messageDb.countMessageDetails("is_delete=? and id<? and other_user_id=?", new String[] { "0", beforeId + "", String.valueOf(fragment.userId) }, "id desc");
		boolean needPull = false;
		// 本地数据不足一页时发起网络请求
		if (dbCachedCount < 20) {
			// 获取本地最早的一条消息
			List<MessageDetail> records = fragment.messageDb.queryMessageDetailsWithColumns(null, "other_user_id=?", new String[] { String.valueOf(fragment.userId) }, null, null, "id asc", "0,1");
			// If no message is stored for this user, no request is sent and the local query still
			// runs.
			if (records != null && !records.isEmpty()) {
				MessageDetail msg = records.get(0);
				String lastId = "" + msg.getId();
				// Only the shortfall is requested: with 14 cached rows, 20 - 14 = 6 messages are
				// asked for.
				String url = UrlBuilder.getMessageListUrl(false, fragment.userId + "", lastId, "" + (20 - dbCachedCount));
				BdwxResponse load = fragment.requestManager.load(RequestType.ACT, 7001, url, BdwxResponse.class);
				if (load != null) {
					// A non-zero code or an empty result still leads to the local query, unlike a
					// null response.
					if (load.getCode() == 0) {
						String result = load.getResult();
						if (!TextUtils.isEmpty(result)) {
							Room room = Room.getIns(result);
							if (room != null) {
								fragment.setRoom(room);
								List<MessageDetail> details = MessageDetail.from(room);
								if (details != null) {
									for (int i = 0; i < details.size(); i++) {
										MessageDetail detail = details.get(i);
										fragment.messageDb.insertMessageDetail(detail);
									}
								}
							}
						}
					}
				} else {
					needPull = true;
				}
			}
		}

		if (needPull) {
			fragment.onActivityReady();
		} else {
			fragment.messageDb.queryMessageDetailsAsync(5, fragment.columnNames, "is_delete=? and id<? and other_user_id=?", new String[] { "0", beforeId + "", String.valueOf(fragment.userId) }, null, null,
					"id desc,create_time desc", 0 + "," + 20, fragment);
		}
	}
}
