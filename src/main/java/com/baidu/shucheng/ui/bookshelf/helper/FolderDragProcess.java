/*
 * Drag callbacks for the folder grid. Dragging is allowed only while the home fragment is
 * scrollable, and reordering is always on. A move rewrites the adapter's file list in place, saves
 * the new order, then refreshes the grids on the UI thread.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import com.baidu.shucheng.ui.bookshelf.drag.BaseDragAdapter;
import com.baidu.shucheng.ui.main.BookshelfFragment;

import java.io.File;
import java.util.List;

class FolderDragProcess extends BaseDragAdapter {

    final FolderEditHelper helper;

    FolderDragProcess(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public boolean canDrag(int position) {
        return ((BookshelfFragment) helper.fragment).getHomeFragment().isScrollable();
    }

    @Override
    public boolean isReorderEnabled() {
        return true;
    }

    @Override
    public void onItemMoved(int dragItem, int target) {
        final List<File> data = helper.adapter.getFiles();
        // Out-of-range indices are ignored. Example: [A,B,C,D] moving 0 to 2 removes A to give
        // [B,C,D], then inserts at 2 to give [B,C,A,D].
        if (data.size() <= dragItem || data.size() <= target) {
            return;
        }

        File file = data.get(dragItem);
        data.remove(dragItem);
        data.add(target, file);

        com.baidu.shucheng91.bookshelf.BookshelfManager.insertFileList(data);

        helper.activity.runOnUiThread(new ReorderRefreshRunnable(this));
    }
}
