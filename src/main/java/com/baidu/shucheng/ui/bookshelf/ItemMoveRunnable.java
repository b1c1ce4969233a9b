/*
 * Applies a finished move by calling the grid's moveItem with the listener's from and to
 * positions.
 */
package com.baidu.shucheng.ui.bookshelf;

class ItemMoveRunnable implements Runnable {

    final MoveAnimationListener task;

    ItemMoveRunnable(MoveAnimationListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.grid.moveItem(task.fromPosition, task.toPosition);
    }
}
