/*
 * One-shot adapter observer that scrolls the fragment's list on the next data change.
 */
package com.baidu.shucheng.ui.message.chat;

import android.database.DataSetObserver;

class ScrollToTopObserver extends DataSetObserver {
    final AnnouncementFragment owner;
    final boolean scrollToTop;

    ScrollToTopObserver(AnnouncementFragment owner, boolean scrollToTop) {
        this.owner = owner;
        this.scrollToTop = scrollToTop;
    }

    @Override
    public void onChanged() {
        super.onChanged();
        // Unregistering on the first change keeps later changes from scrolling the list again.
        owner.adapter.unregisterDataSetObserver(this);
        owner.scrollToBottom(scrollToTop);
    }
}
