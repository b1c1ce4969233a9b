/*
 * Receives drag animation states, 1 on start and 2 on end, with the item position.
 */
package com.baidu.shucheng.ui.bookshelf.drag;

public interface DragListener {

	void onDragStateChanged(int state, int position);
	
}
