/*
 * Shelf listener that switches the bookshelf fragment into edit mode when the shelf requests it.
 */
package com.baidu.shucheng.ui.main;

import com.baidu.shucheng.ui.bookshelf.ShelfListener;

class ShelfRefreshListener implements ShelfListener {

    final BookshelfFragment host;
    ShelfRefreshListener(BookshelfFragment host) {
        this.host = host;
    }

    @Override
    public void onEditModeRequested() {
        host.enterEditMode();
    }
}
