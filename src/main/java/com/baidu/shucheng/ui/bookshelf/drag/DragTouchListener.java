/*
 * Passes every touch on the drag window to DragResetCallback.onDragReset.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

import android.view.MotionEvent;
import android.view.View;

class DragTouchListener implements View.OnTouchListener {
    final DragManager manager;
    final DragResetCallback callback;

    DragTouchListener(DragManager manager, DragResetCallback callback) {
        this.manager = manager;
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        callback.onDragReset();
        // Consumes the event, so touches don't reach views under the window.
        return true;
    }
}
