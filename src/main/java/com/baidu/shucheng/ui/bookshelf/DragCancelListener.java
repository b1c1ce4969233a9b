/*
 * Answers a drag reset callback by asking the grid to start its auto-scroll, with no other work.
 */
package com.baidu.shucheng.ui.bookshelf;

import com.baidu.shucheng.ui.bookshelf.drag.DragResetCallback;

class DragCancelListener implements DragResetCallback {

    final DragGridView grid;

    DragCancelListener(DragGridView grid) {
        this.grid = grid;
    }

    @Override
    public void onDragReset() {
        grid.startAutoScroll();
    }
}
