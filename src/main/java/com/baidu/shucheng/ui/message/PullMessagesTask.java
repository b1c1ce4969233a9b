/*
 * Polls the server for new messages on the activity's Timer thread. It reads each stored
 * conversation's id and other user id, joins them into a room query and hands the request to the
 * activity's loader. PullResultCallback handles the reply.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.api.UrlBuilder;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.RequestType;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;
import java.util.TimerTask;

class PullMessagesTask extends TimerTask {

    final MessageActivity activity;

    PullMessagesTask(MessageActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void run() {
        // Pull query
        List<UserMessageBean.UserMessage> messages = activity.messageStore
                .queryUserMessagesWithColumns(new String[]{"id", "other_user_id", "create_time"}, null, null,
                        null, null, "id asc", null);
        StringBuilder sb = new StringBuilder();
        if (messages != null && !messages.isEmpty()) {
            for (int i = 0; i < messages.size(); i++) {
                UserMessageBean.UserMessage message = messages.get(i);
                if (i > 0) {
                    sb.append("&");
                }
                // Each entry has the form room_<other user id>=<id>, joined by "&"; an empty store
                // gives an empty query.
                sb.append("room_").append(message.getOther_user_id())
                        .append("=").append(message.getId());
            }
        }
        Logger.log("xxxxxx", "queryParam=" + sb);
        String url = UrlBuilder.getRoomUrl(sb.toString());
        Logger.log("xxxxxx", "messageUrl=" + url);

        // The store read above is synchronous, which is why this runs on the Timer thread and not
        // the UI thread.
        activity.requester.loadAsync(RequestType.ACT, 7001, url,
                BdwxResponse.class, null, null, new PullResultCallback(this), true);
    }

}
