/*
 * Load-more controller for the announcement list that forwards load requests to the fragment and
 * adjusts the footer's views.
 */
package com.baidu.shucheng.ui.message.chat;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.shucheng.ui.common.LoadMoreAdapter;
import com.baidu.shucheng.ui.common.LoadMoreController;
import com.nd.android.pandareader.dudu.R;

class LoadMoreController2 extends LoadMoreController {
    final AnnouncementFragment owner;

    LoadMoreController2(AnnouncementFragment owner, ListView listView, LoadMoreAdapter adapter,
                        View footerView, boolean enabled, boolean autoLoad) {
        super(listView, adapter, footerView, enabled, autoLoad);
        this.owner = owner;
    }

    @Override
    public void onLoadMore() {
        this.owner.loadMore();
    }

    @Override
    public void onFooterUpdated(boolean endReached, View footerView, View progressBar,
                                TextView indication) {
        // footerEnabled acts as a one-shot flag: the first update before the end is reached shows
        // the indication, hides the R.id.va view and clears the flag. Later updates leave the
        // footer alone until the fragment sets the flag again.
        if (!endReached && this.owner.footerEnabled) {
            indication.setVisibility(View.VISIBLE);
            footerView.findViewById(R.id.va).setVisibility(View.GONE);
            this.owner.footerEnabled = false;
        }

    }

    @Override
    public void onFooterReset(View footerView, View progressBar, TextView indication) {
        // A reset shows both the progress bar and the indication.
        progressBar.setVisibility(View.VISIBLE);
        indication.setVisibility(View.VISIBLE);
    }
}
