/*
 * Per-row click handler fixed to one position and item id. Each click forwards the view, that
 * position and that id to the list view's item listener, or does nothing when none is set.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;

class FullShowItemClickListener implements View.OnClickListener {
    final FullShowListView listView;
    private int position;
    private long itemId;

    public FullShowItemClickListener(FullShowListView listView, int position, long itemId) {
        this.listView = listView;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View view) {
        if (this.listView.itemClickListener != null) {
            this.listView.itemClickListener.onItemClick(view, this.position, this.itemId);
        }

    }
}
