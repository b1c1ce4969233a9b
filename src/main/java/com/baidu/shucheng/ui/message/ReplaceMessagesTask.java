/*
 * Refills the activity's message list in place with a prepared copy and refreshes the adapter.
 * SaveMessageTask posts it to the UI thread after inserting a new conversation.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.UserMessageBean;

import java.util.ArrayList;

class ReplaceMessagesTask implements Runnable {

    final SaveMessageTask task;
    final ArrayList<UserMessageBean.UserMessage> tmpNews;

    ReplaceMessagesTask(SaveMessageTask task, ArrayList<UserMessageBean.UserMessage> tmpNews) {
        this.task = task;
        this.tmpNews = tmpNews;
    }


    @Override
    public void run() {
        task.activity.messages.clear();
        task.activity.messages.addAll(tmpNews);
        task.activity.adapter.notifyDataSetChanged();
    }

}
