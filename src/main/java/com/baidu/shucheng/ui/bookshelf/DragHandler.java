/*
 * Runs drag-and-drop steps for the grid, chosen by message code. Codes 1000 and 1001 finish a
 * shift animation over the range between arg1 and arg2, clearing item animations and showing items
 * again; 1002 shifts items after a removal; 1003 snapshots the dragged view and starts the
 * floating drag. dispatchMessage is overridden without calling super, so only these codes are
 * acted on and other codes are ignored.
 */
package com.baidu.shucheng.ui.bookshelf;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.shucheng.ui.bookshelf.adapter.BaseFileAdapter;

class DragHandler extends Handler {

    final DragGridView grid;

    DragHandler(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void dispatchMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                // Forward range: start is clamped to the first visible position. For arg1 3, arg2
                // 7 and first visible 5, i runs 5 and 6, clearing views 6 and 7 and showing views
                // 5 and 6.
                if (msg.arg1 < msg.arg2) {
                    int start = msg.arg1 < grid.getFirstVisiblePosition() ?
                            grid.getFirstVisiblePosition() : msg.arg1;
                    for (int i = start; i < msg.arg2; i++) {
                        grid.getViewAtPosition(i + 1).clearAnimation();
                        grid.getViewAtPosition(i).setVisibility(View.VISIBLE);
                    }
                } else {
                    // Backward range: the end is clamped to the last visible position. For arg1 9,
                    // arg2 4 and last visible 7, i runs 4 to 6, clearing views 4 to 6 and showing
                    // views 5 to 7.
                    int end = msg.arg1 > grid.getLastVisiblePosition() ? grid.getLastVisiblePosition() : msg.arg1;
                    for (int i = msg.arg2; i < end; i++) {
                        grid.getViewAtPosition(i).clearAnimation();
                        grid.getViewAtPosition(i + 1).setVisibility(View.VISIBLE);
                    }
                }
                grid.dragState = (grid.dragState & ~8);
                return;
            case 1001:
                ((BaseFileAdapter) grid.getOriginalAdapter()).notifyDataSetChanged();
                for (int i = msg.arg1; i < msg.arg2; i++) {
                    grid.getViewAtPosition(i).clearAnimation();
                    grid.getViewAtPosition(i + 1).setVisibility(View.VISIBLE);
                    if (i + 1 == msg.arg2) {
                        grid.getViewAtPosition(i + 1).clearAnimation();
                    }
                }
                grid.getViewAtPosition(msg.arg1).setVisibility(View.VISIBLE);
                grid.resetDragState(false);
                return;
            case 1002:
                grid.shiftItemsAfterRemoval();
                return;
            case 1003:
                // The drawing cache is enabled only long enough to copy it into a new bitmap; any
                // exception, including a bad msg.obj cast, falls back to auto-scroll.
                try {
                    MotionEvent event = (MotionEvent) msg.obj;
                    ((BaseFileAdapter) grid.getOriginalAdapter()).setHiddenPosition(grid.dragPosition);

                    View dragView = grid.getDragTarget(grid.dragView);
                    dragView.setDrawingCacheEnabled(true);
                    Bitmap bitmap = Bitmap.createBitmap(dragView.getDrawingCache());
                    dragView.setDrawingCacheEnabled(false);

                    grid.startBitmapDrag(bitmap, (int) event.getRawX(), (int) event.getRawY());
                    grid.animateDragToPosition((int) event.getRawX(), (int) event.getRawY());
                } catch (Exception e) {
                    grid.startAutoScroll();
                }
                return;
        }
    }
}
