/*
 * Footer paging controller for the notification list; its load request calls the fragment's
 * loadMore. The fragment resets it after each page and marks its end when the server request
 * returns nothing.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.View;
import android.widget.ListView;

import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.LoadMoreController;

class NotificationLoadMore extends LoadMoreController {
    NotificationLoadMore(NotificationFragment owner, ListView listView, LoadMoreAdapter adapter, View loadmoreView) {
        super(listView, adapter, loadmoreView);

        this.owner = owner;
    }

    final NotificationFragment owner;

    @Override
    public void onLoadMore() {
        owner.loadMore();

    }
}
