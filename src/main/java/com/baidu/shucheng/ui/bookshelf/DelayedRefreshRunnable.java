/*
 * Resets the grid's drag state with argument true when run; it holds no state of its own.
 */
package com.baidu.shucheng.ui.bookshelf;

class DelayedRefreshRunnable implements Runnable {

    final DragGridView grid;

    DelayedRefreshRunnable(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        grid.resetDragState(true);
    }
}
