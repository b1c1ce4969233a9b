/*
 * Runnable that calls setRefreshing(false, refreshing) on padding's refresh layout, using the flag
 * fixed at construction.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

class RefreshRunnable implements Runnable {

    final boolean refreshing;

    RefreshRunnable(BookshelfHeaderHelper padding, boolean refreshing) {
        this.padding = padding;
        this.refreshing = refreshing;
    }

    final BookshelfHeaderHelper padding;

    @Override
    public void run() {
        padding.refreshLayout.setRefreshing(false, refreshing);
    }
}
