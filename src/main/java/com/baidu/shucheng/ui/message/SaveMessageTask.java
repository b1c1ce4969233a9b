/*
 * Stores a pushed user message on a worker thread and brings the shown list into line with it. If
 * a conversation with the same other user id is stored, that row is updated, the matching list
 * item is edited on the UI thread, and a sorted copy is swapped in; a hidden conversation is also
 * made visible again. Otherwise the message is inserted and added to a sorted copy. The list
 * changes only through Replace* tasks posted to the UI thread, after refreshLastMessage has run on
 * the copy off that thread.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.common.TaskExecutor;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SaveMessageTask implements Runnable {

    final UserMessageBean.UserMessage message;
    final MessageActivity activity;

    SaveMessageTask(MessageActivity activity, UserMessageBean.UserMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void run() {
        if (message != null) {
            UserMessageBean.UserMessage pmMessage = activity.messageStore
                    .findUserMessageByOtherUserId(message.getOther_user_id());
            boolean exists = pmMessage != null;
            // The row keeps the larger id. For example, a stored id 120 and an incoming id 118
            // leave 120.
            long latest = message.getId();
            if (exists) {
                // a hidden conversation is shown again when a new message arrives
                boolean restoreDeleted = pmMessage.getIsDelete() == 1;
                if(restoreDeleted) {
                    pmMessage.setIsDelete(0);
                }
                if(latest < pmMessage.getId()) {
                    latest = pmMessage.getId();
                }
                pmMessage.setId(latest);
                pmMessage.setUser_id(message.getUser_id());
                pmMessage.setOther_user_id(message.getOther_user_id());
                // The stored unread count is cleared to 0.
                pmMessage.setBubble(0);
                pmMessage.setContent(message.getContent());
                pmMessage.setCreate_time(message.getCreate_time());

                // A failed update is only logged; the list is still updated below.
                if (activity.messageStore.updateUserMessage(pmMessage) > 0) {
                    Logger.log("xxxxxx", "更新消息列表成功。。。");
                } else {
                    Logger.log("xxxxxx", "更新消息列表失败。。。");
                }

                // This is the same list the adapter shows. Only the first item with a matching
                // other user id is changed, and the loop stops after posting.
                final List<UserMessageBean.UserMessage> oldData = activity.messages;
                if(oldData != null) {
                    for (int i = 0, size = oldData.size(); i < size; i++) {
                        final UserMessageBean.UserMessage data = oldData.get(i);
                        if (message.getOther_user_id() == data.getOther_user_id()) {
                            final long newId = latest;
                            // Item fields are edited on the UI thread, where the adapter reads
                            // them.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    data.setId(newId);
                                    data.setOther_user_id(message.getOther_user_id());
                                    data.setUser_id(message.getUser_id());
                                    data.setBubble(0);
                                    data.setContent(message.getContent());
                                    data.setCreate_time(message.getCreate_time());
                                    // The cached time text is cleared, so the old formatted value
                                    // is not reused.
                                    data.setFormattedTime(null);

                                    // The copy is sorted with UserMessageComparator before
                                    // refreshLastMessage checks its last item.
                                    final ArrayList<UserMessageBean.UserMessage> tmpNews = new ArrayList<UserMessageBean.UserMessage>(oldData);
                                    Collections.sort(tmpNews, new UserMessageComparator());
                                    // refreshLastMessage queries the store, so it stays on a worker thread.
                                    TaskExecutor.execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.refreshLastMessage(message, tmpNews);

                                            Runnable task = new ReplaceListTask(SaveMessageTask.this, oldData, tmpNews);
                                            activity.runOnUiThread(task);
                                        }
                                    });
                                }
                            });
                            break;
                        }
                    }
                }
                // For a restored conversation, the incoming message is appended to a copy, which
                // is sorted and swapped in through ReplaceListCopyTask.
                if (restoreDeleted) {
                    ArrayList<UserMessageBean.UserMessage> tmpNews = new ArrayList<UserMessageBean.UserMessage>(oldData);
                    tmpNews.add(message);
                    Collections.sort(tmpNews, new UserMessageComparator());
                    // Called directly here because this task already runs off the UI thread.
                    activity.refreshLastMessage(message, tmpNews);

                    Runnable task = new ReplaceListCopyTask(this, oldData, tmpNews);
                    activity.runOnUiThread(task);
                }
            } else {
                // The list grows only when the insert reports a positive result; a failed insert
                // leaves the list unchanged.
                if (activity.messageStore.insertUserMessage(message) > 0) {
                    ArrayList<UserMessageBean.UserMessage> tmpNews = new ArrayList<UserMessageBean.UserMessage>(
                            activity.messages);
                    tmpNews.add(message);
                    Collections.sort(tmpNews, new UserMessageComparator());
                    activity.refreshLastMessage(message, tmpNews);

                    Runnable task = new ReplaceMessagesTask(this, tmpNews);
                    activity.runOnUiThread(task);
                }
            }
        }
    }

}
