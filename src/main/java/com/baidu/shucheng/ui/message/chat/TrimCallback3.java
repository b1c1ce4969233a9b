/*
 * Callback that hands the count from a store action to TrimMessagesTask2 on TaskExecutor, so the
 * trimming queries run off the caller's thread.
 */
package com.baidu.shucheng.ui.message.chat;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.ActionCallback;

class TrimCallback3 implements ActionCallback {
    final AnnouncementFragment owner;

    TrimCallback3(AnnouncementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int action, long items) {
        TaskExecutor.execute(new TrimMessagesTask2(this, items));
    }
}
