/*
 * Swaps a sorted copy into the given list and refreshes the adapter. SaveMessageTask posts it to
 * the UI thread after updating an existing conversation. The list object stays the same, so the
 * adapter keeps pointing at it.
 */
package com.baidu.shucheng.ui.message;

import com.baidu.netprotocol.UserMessageBean;

import java.util.ArrayList;
import java.util.List;

class ReplaceListTask implements Runnable {

    final SaveMessageTask task;
    final List<UserMessageBean.UserMessage> oldData;
    final ArrayList<UserMessageBean.UserMessage> tmpNews;

    ReplaceListTask(SaveMessageTask task, List<UserMessageBean.UserMessage> oldData, ArrayList<UserMessageBean.UserMessage> tmpNews) {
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
