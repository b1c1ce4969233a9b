/*
 * Runs on the UI thread after purchase data reloads. It reports the selection with total minus the
 * activity's pendingCount (10 books with 4 bought gives 6), gives the adapter that offset and
 * redraws the list.
 */
package com.baidu.shucheng.ui.bookdetail;

import java.util.ArrayList;

class CombinationBookUpdateTask implements Runnable {
    final CombinationBookUserInfoListener outer;
    final ArrayList list;
    final int total;

    CombinationBookUpdateTask(CombinationBookUserInfoListener outer, ArrayList list, int total) {
        this.outer = outer;
        this.list = list;
        this.total = total;
    }

    @Override
    public void run() {
        this.outer.activity.updateSelection(this.list, this.total - this.outer.activity.pendingCount);
        this.outer.activity.adapter.setOffset(this.outer.activity.pendingCount);
        this.outer.activity.adapter.notifyDataSetChanged();
    }
}
