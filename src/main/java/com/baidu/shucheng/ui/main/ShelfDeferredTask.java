package com.baidu.shucheng.ui.main;

class ShelfDeferredTask implements Runnable {

    final BookshelfFragment host;

    ShelfDeferredTask(BookshelfFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        // Does not refresh here: it posts ShelfSyncTask through host.runOnUi instead.
        host.runOnUi(new ShelfSyncTask(this));
    }
}
