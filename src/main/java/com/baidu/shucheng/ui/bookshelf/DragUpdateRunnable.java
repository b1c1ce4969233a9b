/*
 * Finishes a drag only when the animator holds a drag view. With bit 4 set, it shows both the
 * floating view and the original view, then resets the grid. Otherwise it stops auto-scroll and
 * clears any settling animation. It then animates back to the slot when targetPosition is -1, or
 * drops and merges onto the target.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.view.View;

class DragUpdateRunnable implements Runnable {

    final DragGridView grid;

    DragUpdateRunnable(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void run() {
        if (grid.dragAnimator.getDragView() == null) {
            return;
        }

        if ((grid.dragState & 4) == 4) {
            View target = grid.dragAnimator.getDragView();
            if (!target.isShown()) {
                target.setVisibility(View.VISIBLE);
                target.clearAnimation();
            }
            grid.dragView.setVisibility(View.VISIBLE);
            grid.resetDragState(true);
        } else {
            grid.postHandler.removeCallbacks(grid.moveTask);
            grid.dragState = grid.dragState & ~2;

            if (grid.settlingView != null) {
                grid.settlingView.clearAnimation();
                grid.settlingView = null;
            }

            if (grid.targetPosition == -1) {
                grid.cancelDragAnimation();
                grid.animateDragViewToSlot();
            } else {
                grid.dropAndMerge();
            }
        }
    }
}
