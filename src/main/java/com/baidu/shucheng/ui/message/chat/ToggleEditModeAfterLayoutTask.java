package com.baidu.shucheng.ui.message.chat;

/**
 * Runnable that sets the fragment's autoScroll to the opposite of footerEnabled, refreshing the
 * adapter only when the value actually changes.
 */
class ToggleEditModeAfterLayoutTask implements Runnable {
    final ListViewPostTask parent;

    ToggleEditModeAfterLayoutTask(ListViewPostTask task) {
        this.parent = task;
    }

    @Override
    public void run() {
        final boolean oldScroll = parent.owner.autoScroll;
        parent.owner.autoScroll = !parent.owner.footerEnabled;
        if (oldScroll != parent.owner.autoScroll) {
            parent.owner.adapter.notifyDataSetChanged();
        }
    }
}
