/*
 * Applies drag animation state changes to the grid, chosen first by event code and then by state.
 * Event 11 in state 2 shows the dragged item's view if it is on screen and schedules the
 * long-press task 50 ms later. Event 10 hides the drag view and sets bit 4, or restores it and
 * clears bits 4 and 8. Event 14 in state 2 ends the drag and either shifts the items or resets the
 * grid. Other event and state pairs do nothing.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.view.View;

import com.baidu.shucheng.ui.bookshelf.adapter.BaseFileAdapter;
import com.baidu.shucheng.ui.bookshelf.drag.DragListener;

class DragStateListener implements DragListener {

    final DragGridView grid;

    DragStateListener(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onDragStateChanged(int state, int event) {
        switch (event) {
            case 11:
                if (state == 2) {
                    if (grid.dragPosition >= grid.getFirstVisiblePosition() &&
                            grid.dragPosition <= grid.getLastVisiblePosition()) {
                        View view = grid.getViewAtPosition(grid.dragPosition);
                        view.setVisibility(View.VISIBLE);
                    }
                    grid.postHandler.postDelayed(grid.longPressTask, 50L);
                    // -9 equals ~8, so bit 8 is cleared; interceptEnabled goes back to null,
                    // neither true nor false.
                    grid.dragState = (grid.dragState & -9);
                    grid.interceptEnabled = null;
                    return;
                }
                break;
            case 10:
                if (state == 1) {
                    grid.dragState |= 4;
                    grid.dragView.setVisibility(View.INVISIBLE);
                } else {
                    grid.dragAnimator.restoreView();
                    grid.dragState = (grid.dragState & -5);
                    grid.dragState = (grid.dragState & -9);
                    // Auto-scroll resumes only when interceptEnabled is true; null counts as
                    // false.
                    if (grid.interceptEnabled != null && grid.interceptEnabled.booleanValue()) {
                        grid.startAutoScroll();
                    }
                }
                return;

            case 14:
                if (state == 2) {
                    // A drag position before the last visible one leaves later items on screen, so
                    // message 1002 shifts them; otherwise the grid resets and the adapter redraws.
                    if (grid.dragPosition < grid.getLastVisiblePosition()) {
                        grid.endDrag();
                        grid.dragMessageHandler.sendEmptyMessage(1002);
                        return;
                    }
                    grid.resetDragState(true);
                    ((BaseFileAdapter) grid.getOriginalAdapter()).notifyDataSetChanged();
                    return;
                }
                break;
        }
    }
}
