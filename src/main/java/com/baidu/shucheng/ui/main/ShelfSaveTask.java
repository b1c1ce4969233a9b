/*
 * Background task that saves the bookshelf's current file list through BookshelfManager.
 * ShelfDragCallback runs it on TaskExecutor after each item move.
 */
package com.baidu.shucheng.ui.main;

class ShelfSaveTask implements Runnable {
    final ShelfDragCallback host;
    ShelfSaveTask(ShelfDragCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        com.baidu.shucheng91.bookshelf.BookshelfManager.insertFileList(host.host.shelfController.getFileList());
    }
}
