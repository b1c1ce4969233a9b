/*
 * Keeps the grid scrolling while a drag touch sits past its limits: below the bottom limit it
 * scrolls 20 pixels down over 5 ms, above the top limit 20 up, then reposts the grid's move task 5
 * ms later.
 */
package com.baidu.shucheng.ui.bookshelf;

class AutoScrollRunnable implements Runnable {

    final DragGridView grid;

    AutoScrollRunnable(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        int direction;

        if (grid.lastEvent.getY() > grid.dragBottomLimit) {
            direction = 20;
        } else if (grid.lastEvent.getY() < grid.dragTopLimit) {
            direction = -20;
        } else {
            // Back inside the limits, the repeating task is cancelled and bit 2, which the
            // scrolling branch sets, is cleared.
            grid.postHandler.removeCallbacks(grid.moveTask);
            grid.dragState = grid.dragState & ~2;
            return;
        }

        grid.dragState |= 2;

        grid.smoothScrollBy(direction, 5);
        grid.postHandler.postDelayed(grid.moveTask, 5L);
    }
}
