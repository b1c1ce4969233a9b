/*
 * UI-thread task posted by ShelfDeferredTask that refreshes the bookshelf's header helper. It does
 * nothing if the helper has not been created yet.
 */
package com.baidu.shucheng.ui.main;

class ShelfSyncTask implements Runnable {
    final ShelfDeferredTask host;
    ShelfSyncTask(ShelfDeferredTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.host.gridHelper != null) {
            host.host.gridHelper.refresh();
        }
    }

}
