/*
 * Handles the server reply to a message pull for the message screen. Every reply first ends the
 * refresh, restarts the pull timer and hides the waiting view. A reply with code 0 and a non-empty
 * parsed message list is merged asynchronously with a copy of the shown messages and stops there;
 * any other reply keeps the local list, cutting it to 20, and updates the empty state. Errors end
 * the refresh with true instead of false.
 */
package com.baidu.shucheng.ui.message;

import android.text.TextUtils;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.download.DownloadManager;

import java.util.ArrayList;
import java.util.List;

class MessagePullCallback implements LoadCallback {

    final MessageActivity activity;

    MessagePullCallback(MessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPulled(int token, Object data, LoadExtra extra) {
        handleResult(token, (BdwxResponse) data, extra);
    }

    @SuppressWarnings("unchecked")
    public void handleResult(int token, BdwxResponse response, LoadExtra extra) {
        if (activity.isFinishing()) {
            return;
        }
        activity.onLoginSuccess();
        activity.refreshFinished(false);
        activity.startPullTimer();
        activity.hideWaiting();

        if (null != response && response.getCode() == 0) {
            String messageBeans = response.getResult();
            if (!TextUtils.isEmpty(messageBeans)) {
                UserMessageBean messageBean = UserMessageBean.getIns(messageBeans);
                if (null != messageBean) {
                    List<UserMessageBean.UserMessage> messages = messageBean.cover2UserMessages();
                    if (null != messages && !messages.isEmpty()) {
                        // The merge gets its own copy of the shown messages, and the same copy is
                        // handed to the callback built by createCallback, so later changes to
                        // activity.messages do not affect it.
                        List<UserMessageBean.UserMessage> existsMessages = new ArrayList<UserMessageBean.UserMessage>();
                        if (activity.messages != null) {
                            existsMessages.addAll(activity.messages);
                        }
                        activity.messageStore.mergeUserMessagesAsync(4, existsMessages,
                                messages, activity.createCallback(existsMessages));
                        return;
                    }
                }
            }
        }

        // 没有新数据时开启下拉刷新，并截短过长的本地列表
        List<UserMessageBean.UserMessage> messages = activity.messages;
        int maxDefaultSize = 20;
        if (messages != null && !messages.isEmpty()) {
            activity.refreshGroup.setRefreshEnable(true);
            // With more than 20 entries, the list is cut to its first 20, hasMore is set and the
            // adapter is redrawn.
            if (messages.size() > maxDefaultSize) {
                activity.hasMore = true;
                // The first 20 are copied out before clear because subList is a view over messages
                // and would not survive clearing it; with 35 entries, 20 stay.
                ArrayList<UserMessageBean.UserMessage> mlist = new ArrayList<>(messages.subList(0, maxDefaultSize));
                messages.clear();
                messages.addAll(mlist);
                activity.adapter.notifyDataSetChanged();
                activity.loadingState.isLoading();
            }
        }
        activity.updateEmptyState();
    }

    @Override
    public void onError(int token, int position, LoadExtra extra) {
        // On error, login success is reported only when the network is up.
        if (DownloadManager.isNetworkAvailable()) {
            activity.onLoginSuccess();
        }
        activity.refreshFinished(true);
        activity.hideWaiting();
        activity.updateEmptyState();
    }
}
