/*
 * Main-looper Handler for BookSearchPopupMenu. Any message, whatever its what value, calls
 * owner.searchEngine.notifyLoaded, the load-more request that LoadMoreScrollListener posts.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class LoadMoreHandler extends Handler {
    final BookSearchPopupMenu owner;

    LoadMoreHandler(BookSearchPopupMenu owner, Looper looper) {
        super(looper);
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        owner.searchEngine.notifyLoaded();
    }
}
