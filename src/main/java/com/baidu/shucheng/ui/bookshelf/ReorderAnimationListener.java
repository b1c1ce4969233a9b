package com.baidu.shucheng.ui.bookshelf;

import android.view.animation.Animation;

/**
 * Ends the slide after a merge (shiftItemsAfterRemoval): the list already holds the merge, so no
 * item moves; the grid is refreshed and its slid views are put back (message 1001).
 */
class ReorderAnimationListener implements Animation.AnimationListener {

    final DragGridView grid;
    final int fromPosition;
    final int toPosition;

    ReorderAnimationListener(DragGridView grid, int fromPosition, int toPosition) {
        this.grid = grid;
        this.fromPosition = fromPosition;
        this.toPosition = toPosition;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        grid.onDragPositionChanged(fromPosition, toPosition);
    }
}
