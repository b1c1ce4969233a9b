/*
 * Runnable that tells the bookshelf's bottom bar to navigate back; bottomBar must already be set.
 */
package com.baidu.shucheng.ui.main;

class ShelfLoadTask implements Runnable {

    final BookshelfFragment host;
    ShelfLoadTask(BookshelfFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.bottomBar.navigateBack();
    }
}
