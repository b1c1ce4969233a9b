package com.baidu.shucheng.ui.bookshelf;

/**
 * Applies the listener's recorded from and to positions to its target.
 */
class ItemMoveRunnable implements Runnable {

    final ReorderAnimationListener task;

    ItemMoveRunnable(ReorderAnimationListener task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.target.moveItem(task.fromPosition, task.toPosition);
    }
}
