/*
 * Applies one drag move: tells the adapter, then moves the item in the grid if one was given.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import com.baidu.shucheng.ui.bookshelf.BaseGridView;

class DragMoveTask implements Runnable {
    
    final BaseDragAdapter adapter;
    final int fromPosition;
    final int toPosition;
    final BaseGridView grid;
    
    DragMoveTask(BaseDragAdapter adapter, int fromPosition, int toPosition, BaseGridView grid) {
        this.adapter = adapter;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
        this.grid = grid;
    }
    
    @Override
    public void run() {
        // The lock is static and shared, so moves run by these tasks never interleave.
        synchronized (BaseDragAdapter.lock) {
            adapter.onItemMoved(fromPosition, toPosition);
            if (grid != null) {
                grid.moveItem(fromPosition, toPosition);
            }
        }
    }
}
