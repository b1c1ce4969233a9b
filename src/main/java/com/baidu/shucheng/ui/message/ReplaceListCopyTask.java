/*
 * Replaces the contents of the given list with a prepared, sorted copy and refreshes the adapter.
 * SaveMessageTask posts it to the UI thread after restoring a hidden conversation. Clearing and
 * refilling keeps the same list object the adapter holds.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.UserMessageBean;

import java.util.ArrayList;
import java.util.List;

class ReplaceListCopyTask implements Runnable {

    final SaveMessageTask task;
    final List<UserMessageBean.UserMessage> oldData;
    final ArrayList<UserMessageBean.UserMessage> tmpNews;

    ReplaceListCopyTask(SaveMessageTask task, List<UserMessageBean.UserMessage> oldData, ArrayList<UserMessageBean.UserMessage> tmpNews) {
        this.task = task;
        this.oldData = oldData;
        this.tmpNews = tmpNews;
    }

    @Override
    public void run() {
        oldData.clear();
        oldData.addAll(tmpNews);
        task.activity.adapter.notifyDataSetChanged();
    }

}
