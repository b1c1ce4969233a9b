/*
 * Runs on the handler's thread after a move: ends editing on every shelf page, then refreshes
 * every grid.
 */
package com.baidu.shucheng.ui.bookshelf.navigation;

class MoveRefreshTask implements Runnable {
    final FileMoveTask move;

    MoveRefreshTask(FileMoveTask moveTask) {
        this.move = moveTask;
    }

    @Override
    public void run() {
        final ShelfNavigator navigator = ShelfNavigator.getInstance();
        navigator.notifyEditEnd();
        navigator.refreshAllGrids();
    }
}
