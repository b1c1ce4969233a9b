/*
 * Posted by FolderDragProcess after a reorder, so the helper's full grid refresh runs on the UI
 * thread.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

class ReorderRefreshRunnable implements Runnable {

    final FolderDragProcess process;

    ReorderRefreshRunnable(FolderDragProcess process) {
        this.process = process;
    }

    @Override
    public void run() {
        process.helper.refreshAll();
    }
}
