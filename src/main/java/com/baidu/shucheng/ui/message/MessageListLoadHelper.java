/*
 * Connects the message list to the shared load-more controller, which gets the list view, adapter
 * and loading footer; each load-more request goes straight to the activity's loadMore.
 */
package com.baidu.shucheng.ui.message;

import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.LoadMoreController;

class MessageListLoadHelper extends LoadMoreController {

    final MessageActivity activity;

    MessageListLoadHelper(MessageActivity activity, ListView listView,
                          LoadMoreAdapter adapter, View loadingFooter) {
        super(listView, adapter, loadingFooter);
        this.activity = activity;
    }

    @Override
    public void onLoadMore() {
        activity.loadMore();
    }
}
