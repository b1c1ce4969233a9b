/*
 * Deletes the stored content behind one conversation on a worker thread. The other user id picks
 * the case: 0 clears announcements, 2 clears notifications, and any other id removes that user's
 * message details and then their cached images.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.MessageDetail;
import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.ui.message.chat.ChatFragment;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

class DeleteConversationTask implements Runnable {

    final MessageActivity activity;
    final UserMessageBean.UserMessage data;

    DeleteConversationTask(MessageActivity activity, UserMessageBean.UserMessage data) {
        this.activity = activity;
        this.data = data;
    }

    @Override
    public void run() {
        if (data != null) {
            int type = data.getOther_user_id();
            if (type == 0) {
                long num = activity.messageStore.deleteAnnouncements(null, null);
                Logger.log("xxxxxx", "删除" + num + "条公告");
            } else if (type == 2) {
                long num = activity.messageStore.deleteUserNotifications(null, null);
                Logger.log("xxxxxx", "删除" + num + "条通知");
            } else {
                // The details are read before the delete, because their contents are needed to
                // find the cached images. Rows with send status 1 are left out of this read.
                List<MessageDetail> data = activity.messageStore.queryMessageDetails(
                        "other_user_id=? and send_status!=?",
                        new String[]{String.valueOf(type), String.valueOf(1)});

                // This delete matches on other user id alone, so it also removes the send-status-1
                // rows that the read above skipped.
                long num = activity.messageStore.deleteMessageDetails(
                        "other_user_id=?", new String[]{String.valueOf(type)});
                Logger.log("xxxxxx", "删除" + num + "条会话");
                // Image cleanup runs only when at least one row was deleted and the earlier read
                // found content.
                if (num > 0 && data != null && !data.isEmpty()) {
                    for (int i = 0; i < data.size(); i++) {
                        ChatFragment.deleteCachedImage(data.get(i).getContent());
                    }
                }
            }
        }
    }

}
