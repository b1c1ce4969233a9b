/*
 * Syncs messages in the background: it reports the unread bubble total for rows with is_delete 0,
 * then, when the network is up and the cooldown check passes, asks the server for messages beyond
 * what is stored, merges the reply into the local store and reports the total again through the
 * same callback. Without network or with the cooldown check failing, only the first total is
 * reported.
 */
package com.baidu.shucheng.ui.message;

import android.content.Context;
import android.text.TextUtils;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng.ui.message.database.MessageDatabase;
import com.baidu.shucheng91.ActionCallback;
import com.baidu.shucheng91.common.file.DataLoader;
import com.baidu.shucheng91.common.file.RequestType;
import com.baidu.shucheng91.download.DownloadManager;
import com.baidu.shucheng91.util.CommonUtils;
import com.nd.android.pandareaderlib.util.Logger;
import com.baidu.shucheng.ui.login.UserSession;

import java.util.ArrayList;
import java.util.List;

final class MessageSyncTask implements Runnable {

    final Context context;
    final ActionCallback callback;
    final DataLoader requester;

    MessageSyncTask(Context context, ActionCallback callback, DataLoader requester) {
        this.context = context;
        this.callback = callback;
        this.requester = requester;
    }

    @Override
    public void run() {
        // The store is opened on each run for the uid current at that moment.
        MessageDatabase messageStore = new MessageDatabase(context, UserSession.getUid());
        // 计算未读消息提示消息总数
        messageStore.sumUserMessageBubblesAsync(0, "is_delete=?",
                new String[]{"0"}, callback);
        // 拉取最新的消息
        if (DownloadManager.isNetworkAvailable() && CommonUtils.checkCooldown()) {
            // Only id, other_user_id and create_time are read, ordered by id ascending, since
            // building the request uses just other_user_id and id.
            List<UserMessageBean.UserMessage> existsMessages = messageStore.queryUserMessagesWithColumns(new String[]{"id", "other_user_id", "create_time"},
                    null, null, null, null, "id asc", null);
            // With nothing stored the parameter string stays empty and the room URL is built with
            // no room pairs.
            StringBuilder queryParam = new StringBuilder();
            if (existsMessages != null && !existsMessages.isEmpty()) {
                for (int i = 0; i < existsMessages.size(); i++) {
                    UserMessageBean.UserMessage userMessage = existsMessages.get(i);
                    if (i > 0) {
                        queryParam.append("&");
                    }
                    // Each stored row adds room_<other_user_id>=<id>, joined by &; rows (5, 12)
                    // and (8, 30) give room_5=12&room_8=30.
                    queryParam.append("room_" + userMessage.getOther_user_id() + "=" + userMessage.getId());
                }
            }
            Logger.log("xxxxxx", "queryParam=" + queryParam);
            String messageUrl = UrlBuilder.getRoomUrl(queryParam.toString());
            Logger.log("xxxxxx", "messageUrl=" + messageUrl);
            BdwxResponse response = requester.load(RequestType.ACT,
                    7001, messageUrl, BdwxResponse.class);
            // The cooldown is marked after every attempt, whether or not the reply turns out
            // usable.
            CommonUtils.markCooldown();
            if (null != response && response.getCode() == 0) {
                String messageBeans = response.getResult();
                if (!TextUtils.isEmpty(messageBeans)) {
                    UserMessageBean messageBean = UserMessageBean.getIns(messageBeans);
                    if (null != messageBean) {
                        List<UserMessageBean.UserMessage> messages = messageBean.cover2UserMessages();
                        if (null != messages && !messages.isEmpty()) {
                            // This merge is synchronous and gets an empty existing list, unlike
                            // the screen's async merge, which passes the shown messages.
                            messageStore.mergeUserMessages(new ArrayList<UserMessageBean.UserMessage>(), messages);
                        }
                    }
                }
            }
            // 再次统计未读消息总数
            messageStore.sumUserMessageBubblesAsync(0, "is_delete=?",
                    new String[]{"0"}, callback);
        }
    }
}
