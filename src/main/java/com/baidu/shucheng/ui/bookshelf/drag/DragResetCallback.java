/*
 * Called by DragTouchListener when any touch lands on the drag window.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

public interface DragResetCallback {

	public void onDragReset();
	
}
