/*
 * Defines what a grid drag consults: which positions may be dragged, dropped on or swapped, which
 * views take part, how collisions are tested, and how a finished move is applied.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.BaseGridView;
import com.baidu.shucheng.ui.bookshelf.collision.CollisionTest;

import java.util.List;

public interface DragAdapter {
    
    /**
     * 是否可以拖动.
     */
    public boolean canDrag(int positioin);
    /**
     * 是否可以放置到该position上.
     */
    public boolean canDropAt(int position);
    /**
     * 是否可以进行swap操作.
     */
    public boolean canSwap(int fromPosition, int toPosition);
    /**
     * 进行swap操作的view.
     */
    public View getSwapView(View dragView, View targetView);
    
    /**
     * BaseDragAdapter returns null here and from getCollisionTest and getItemTitles, so callers
     * must allow null.
     */
    public View findDropTarget(View dragView, View targetView);
    
    public CollisionTest getCollisionTest();
    /**
     * 拖动结束.
     */
    public void onDragEnd(View targetView);
    
    boolean isReorderEnabled();
    
    List<String> getItemTitles(int item1, int item2);
    
    /**
     * 拖动后对item的移动
     * @param fromPos
     * @param toPos
     * @param grid 执行移动操作的view容器
     */
    void moveItem(int fromPos, int toPos, BaseGridView grid);
}
