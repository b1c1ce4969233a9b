/*
 * File-operation callback that resets the bookshelf's edit state when an operation completes.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.shucheng.ui.bookshelf.FileOperationCallback;

class ShelfCallbackAdapter implements FileOperationCallback {
    final BookshelfFragment host;
    ShelfCallbackAdapter(BookshelfFragment host) {
        this.host = host;
    }

    @Override
    public void onComplete() {
        host.resetEditState();
    }

    /**
     * A cancelled operation leaves the edit state unchanged.
     */
    @Override
    public void onCancel() {
    }
}
