package com.baidu.shucheng.ui.bookdetail;

import android.database.DataSetObserver;
import android.view.View;

import java.util.ArrayList;

/**
 * Rebuilds every row as a direct child view, so all items are laid out with no recycling.
 */
class FullShowDataObserver extends DataSetObserver {
    final FullShowListView listView;

    FullShowDataObserver(FullShowListView listView) {
        super();
        this.listView = listView;
    }

    @Override
    public void onChanged() {
        this.listView.visibleCount = this.listView.adapter == null ? 0 : this.listView.adapter.getCount();
        ArrayList list = new ArrayList();

        // Every item is built with the current child at the same position as its convert view.
        for (int i = 0; i < this.listView.visibleCount; ++i) {
            // Views are collected before removeAllViews because this reads the current child
            // at the same position.
            View view = this.listView.getChildAt(i);
            list.add(this.listView.adapter.getView(i, view, this.listView));
        }

        this.listView.removeAllViews();
        for (int i = 0; i < this.listView.visibleCount; ++i) {
            ((View) list.get(i)).setOnClickListener(new FullShowItemClickListener(this.listView, i, this.listView.adapter.getItemId(i)));
            this.listView.addView((View) list.get(i));
        }

        this.listView.requestLayout();
    }

    @Override
    public void onInvalidated() {
        this.listView.requestLayout();
    }
}
