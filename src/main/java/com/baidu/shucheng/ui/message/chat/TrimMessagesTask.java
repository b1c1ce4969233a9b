/*
 * Keeps the stored conversation to about the newest 100 messages and sends the ids of rows marked
 * deleted to sendReply. When the value passed in exceeds 100, it finds the 101st newest
 * non-deleted row. It then removes every non-deleted row at or below that row's id and create
 * time. If anything was removed, the cached image for that row's content is deleted too. Then,
 * when DownloadManager.isAvailable is true, it gathers the ids of rows with is_delete=1 and sends
 * them.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.shucheng91.download.DownloadManager;
import com.nd.android.pandareaderlib.util.LogUtil;

import java.util.List;

class TrimMessagesTask implements Runnable {
	final TrimCallback callback;
	final long trimId;

	TrimMessagesTask(TrimCallback callback, long trimId) {
		this.callback = callback;
		this.trimId = trimId;
	}

	@Override
	public void run() {
		LogUtil.d("xxxxxx", "trim line is " + trimId);
		if (trimId > 100L) {
			// 只保存一百条消息，删除旧信息
			String selection = "is_delete" + "=? and " + "other_user_id" + "=?";
			// Offset 100 with limit 1 picks the row just past the newest 100. Of 130 rows, the
			// 101st is chosen, so rows 101 to 130 are removed.
			List<MessageDetail> messages = callback.fragment.messageDb.queryMessageDetailsWithColumns(null, selection, new String[] { "0", String.valueOf(callback.fragment.userId) }, null, null, "id" + " desc," + "create_time" + " desc", 100 + "," + 1);
			if (messages != null && !messages.isEmpty()) {
				MessageDetail msg = messages.get(0);
				long deletedRows = callback.fragment.messageDb.deleteMessageDetails("is_delete" + "=? and " + "id" + "<=? and " + "create_time" + "<=? and "
						+ "other_user_id" + "=?", new String[] { "0", String.valueOf(msg.getId()), msg.getCreate_time(), String.valueOf(callback.fragment.userId) });
				LogUtil.d("xxxxxx", "清理" + deletedRows + "条记录");

				if (deletedRows > 0L) {
					String content = msg.getContent();
					ChatFragment.deleteCachedImage(content);
				}
			}
		}

		if (DownloadManager.isAvailable()) {
			String selection = "is_delete" + "=? and " + "other_user_id" + "=?";
			List<MessageDetail> messages = callback.fragment.messageDb.queryMessageDetailsWithColumns(new String[] { "id" }, selection, new String[] { "" + 1, String.valueOf(callback.fragment.userId) }, null, null, null, null);
			if (messages != null && !messages.isEmpty()) {
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < messages.size(); i++) {
					MessageDetail msg = messages.get(i);
					sb.append(msg.getId()).append(",");
				}
				// The trailing comma is removed, so ids 3 and 7 become "3,7".
				sb.deleteCharAt(sb.length() - 1);
				// 删除
				String ids = sb.toString();
				callback.fragment.sendReply(ids);
			}
		}
	}
}
