/*
 * Connects the shared load-more footer logic to ChatFragment. A load request calls
 * loadMoreMessages, and footer updates show or hide the status view and the button.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

class ChatLoadMoreController extends com.baidu.shucheng.ui.common.LoadMoreController {
    final ChatFragment outer;

    ChatLoadMoreController(ChatFragment outer, ListView listView, com.baidu.shucheng.ui
            .common.LoadMoreAdapter loadMoreAdapter, View footerView, boolean hasMoreGiven, boolean
            enableAnimations) {
        super(listView, loadMoreAdapter, footerView, hasMoreGiven, enableAnimations);
        this.outer = outer;
    }

    @Override
    public void onLoadMore() {
        outer.loadMoreMessages();
    }

    @Override
    public void onFooterReset(View footer, View status, TextView button) {
        // A reset makes both the status view and the button visible again.
        status.setVisibility(View.VISIBLE);
        button.setVisibility(View.VISIBLE);
    }

    @Override
    public void onFooterUpdated(boolean hasMore, View footer, View status, TextView button) {
        // Takes effect once: the first time hasMore is false while loadMoreEnabled is set, the
        // button is shown, the flag is cleared and the R.id.va view is hidden. Later calls change
        // nothing.
        if (!hasMore && outer.loadMoreEnabled) {
            button.setVisibility(View.VISIBLE);
            outer.loadMoreEnabled = false;
            footer.findViewById(R.id.va).setVisibility(View.GONE);
        }
    }
}
