package com.baidu.shucheng.ui.bookshelf;

/**
 * Told by the shelf grid when a long press starts a drag outside edit mode, so the shelf can
 * enter edit mode.
 */
public interface ShelfListener {
    void onEditModeRequested();
}
