/*
 * Scroll listener for the shelf grid. It forwards the first visible item to the header helper, but
 * only while the home fragment is on its first page. It reaches the bookshelf fragment through the
 * setup task that created it.
 */
package com.baidu.shucheng.ui.main;

import android.widget.AbsListView;

import com.nd.android.pandareader.dudu.R;

class ShelfScrollListener implements AbsListView.OnScrollListener {
    final ShelfSetupTask host;
    ShelfScrollListener(ShelfSetupTask host) {
        this.host = host;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // Looks up the home fragment by id eb and caches it on the bookshelf fragment, so the
        // lookup repeats only while the field is still null.
        if (host.host.homeFragment == null
                && host.host.getFragmentActivity() != null
                && host.host.getFragmentActivity()
                .getSupportFragmentManager() != null) {
            host.host.homeFragment = (HomeFragment) host.host
                    .getFragmentActivity().getSupportFragmentManager()
                    .findFragmentById(R.id.eb);
        }
        // Scrolls on other pages, or before the header helper exists, are ignored.
        if (host.host.homeFragment != null && host.host.homeFragment.isOnFirstPage()) {
            if (host.host.gridHelper != null) {
                host.host.gridHelper.onScroll(view, firstVisibleItem);
            }
        }
    }
}
