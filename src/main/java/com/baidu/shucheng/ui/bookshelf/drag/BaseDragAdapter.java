/*
 * Gives every DragAdapter method a permissive or empty default: any position can be dragged and
 * dropped on, swapping and reordering are off, and lookups return null. Subclasses override what
 * they need and react to moves through onItemMoved.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import android.view.View;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng.ui.bookshelf.BaseGridView;
import com.baidu.shucheng.ui.bookshelf.collision.CollisionTest;

import java.util.List;

public abstract class BaseDragAdapter implements DragAdapter {
    
    /**
     * Shared by every adapter, and DragMoveTask holds it, so item moves run one at a time.
     */
    static final Object lock = new Object();
    
    @Override
    public boolean canDrag(int positioin) {
        return true;
    }
    
    @Override
    public boolean canDropAt(int position) {
        return true;
    }
    
    @Override
    public boolean canSwap(int fromPosition, int toPosition) {
        return false;
    }
    
    @Override
    public View getSwapView(View dragView, View targetView) {
        return null;
    }
    
    @Override
    public View findDropTarget(View dragView, View targetView) {
        return null;
    }
    
    @Override
    public CollisionTest getCollisionTest() {
        return null;
    }
    
    @Override
    public void onDragEnd(View targetView) {
        ;
    }
    
    @Override
    public List<String> getItemTitles(int item1, int item2) {
        return null;
    }
    
    @Override
    public boolean isReorderEnabled() {
        return false;
    }

    @Override
    public final void moveItem(int fromPos, int toPos, BaseGridView grid) {
        // Runs through TaskExecutor, and onItemMoved runs before the grid moves the item, both
        // under lock.
        TaskExecutor.execute(new DragMoveTask(this, fromPos, toPos, grid));
    }
    
    public void onItemMoved(int fromPos, int toPos) {
    }
    
}
