/*
 * Connects the shared conversation adapter to MessageActivity's state. The footer view comes from
 * the activity, and whether it is shown depends on the activity's paging flag, its refresh state
 * and the list contents.
 */
package com.baidu.shucheng.ui.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.netprotocol.UserMessageBean;
import com.baidu.shucheng.ui.message.adapter.UserMessageAdapter;
import com.baidu.shucheng91.common.file.DrawableLoader;
import com.nd.android.pandareaderlib.util.Logger;

import java.util.List;

class MessageAdapter extends UserMessageAdapter {

    final MessageActivity activity;

    MessageAdapter(MessageActivity activity, Context context, DrawableLoader drawableLoader, List<UserMessageBean.UserMessage> data) {
        super(context, drawableLoader, data);
        this.activity = activity;
    }

    @Override
    protected View getLoadMoreView(ViewGroup parent) {
        return activity.loadMoreView;
    }

    @Override
    public boolean hasLoadMore() {
        // The footer appears only when the last page was full, no header refresh is running and at
        // least one message is listed. An empty or null list never shows it.
        boolean canLoadMore = false;
        if(activity.hasMore) {
            canLoadMore = !activity.refreshGroup.isHeaderRefreshing()
                    && activity.messages != null && !activity.messages.isEmpty();
            Logger.log("xxxxxx", "canLoadMore=" + canLoadMore);
        }
        return canLoadMore;
    }
}
