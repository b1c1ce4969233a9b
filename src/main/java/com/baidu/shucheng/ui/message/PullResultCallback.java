/*
 * Takes the server reply to a periodic pull and merges new conversations into the store. A code of
 * 0 with a non-empty result is parsed into user messages. These are merged, with token 5, against
 * a copy of the shown list, and the activity's save callback receives that same copy.
 */
package com.baidu.shucheng.ui.message;

import android.text.TextUtils;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

import java.util.ArrayList;
import java.util.List;

class PullResultCallback implements LoadCallback {

    final PullMessagesTask task;

    PullResultCallback(PullMessagesTask task) {
        this.task = task;
    }

    @Override
    public void onPulled(int loadType, Object object, LoadExtra extra) {
        handlePullResult(loadType, (BdwxResponse) object, extra);
    }

    public void handlePullResult(int loadType, BdwxResponse result, LoadExtra extra) {
        // Replies that arrive while the activity is finishing are dropped.
        if (task.activity.isFinishing()) {
            return;
        }
        if (result != null && result.getCode() == 0) {
            String data = result.getResult();
            if (!TextUtils.isEmpty(data)) {
                UserMessageBean pull = UserMessageBean.getIns(data);
                if (pull != null) {
                    List<UserMessageBean.UserMessage> messages = pull.cover2UserMessages();
                    if (messages != null && !messages.isEmpty()) {
                        // The merge works on a copy, so the list backing the adapter is not
                        // touched by the merge itself.
                        List<UserMessageBean.UserMessage> target = new ArrayList<UserMessageBean.UserMessage>();
                        if (task.activity.messages != null) {
                            target.addAll(task.activity.messages);
                        }
                        task.activity.messageStore.mergeUserMessagesAsync(5, target, messages, task.activity.createCallback(target));
                    }
                }
            }
        }
    }

    @Override
    public void onError(int loadType, int error, LoadExtra extra) {
        // An error only hides the waiting indicator; the next timer tick tries again.
        task.activity.hideWaiting();
    }
}
