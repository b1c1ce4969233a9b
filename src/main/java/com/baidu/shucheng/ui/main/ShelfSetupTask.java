/*
 * Sets up the bookshelf fragment's views and helpers, then runs its setup steps in a fixed order.
 * The grid, header helper and bottom bar are created only while their fields are null, so a second
 * run reuses them. The steps from handleFirstRunScan onward run every time.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.shucheng.ui.bookshelf.DragGridView;
import com.baidu.shucheng.ui.bookshelf.SwipeRefreshLayout;
import com.baidu.shucheng.ui.bookshelf.helper.BookshelfHeaderHelper;
import com.baidu.shucheng.ui.bookshelf.navigation.ShelfNavigator;
import com.nd.android.pandareader.dudu.R;

class ShelfSetupTask implements Runnable {
    final BookshelfFragment host;
    ShelfSetupTask(BookshelfFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Uses the same cached home-fragment lookup as ShelfScrollListener and skips it when there
        // is no activity.
        if (host.homeFragment == null && host.getFragmentActivity() != null
                && host.getFragmentActivity().getSupportFragmentManager() != null) {
            host.homeFragment = (HomeFragment) host.getFragmentActivity()
                    .getSupportFragmentManager().findFragmentById(R.id.eb);
        }
        if (host.gridView == null) {
            host.gridView = (DragGridView) host
                    .findView(R.id.q7);
            host.swipeRefresh = (SwipeRefreshLayout) host
                    .findView(R.id.q6);
            // The helper becomes the grid's header, its footer placeholder and the swipe-refresh
            // listener, so it must exist before setOnRefreshListener is called.
            if (host.gridHelper == null) {
                host.gridHelper = new BookshelfHeaderHelper(host);
                host.gridView.addHeaderView(host.gridHelper.getView());
                host.gridView.addFooterView(host.gridHelper.getPlaceholderView());
                host.refreshGridHelper();
            }
            host.swipeRefresh.setOnRefreshListener(host.gridHelper);
            host.gridView.setDragViewId(R.id.ib);
            host.gridView.setOnScrollListener(new ShelfScrollListener(this));
        }
        if (host.bottomBar == null) {
            host.bottomBar = ShelfNavigator.getInstance();
            host.bottomBar.setRoot(host);
        }
        host.handleFirstRunScan();
        host.checkSearchGuide();
        host.initZone();
        host.initGridAdapter();
        host.onGuideReady();
        host.initMaskLayer();
        host.initTabView();
        // gridView comes from the block above, so this line relies on findView having returned the
        // grid. It runs after initGridAdapter.
        host.gridView.setDragViewProcess(host.dragListener);
        host.runResumeChecks();
    }
}
