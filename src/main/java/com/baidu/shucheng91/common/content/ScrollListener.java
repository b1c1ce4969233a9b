/*
 * Passes directory list scroll-state changes to ContentActivity.onDirectoryScrollStateChanged,
 * after first clearing focus when a touch scroll begins.
 */
package com.baidu.shucheng91.common.content;

import android.view.View;
import android.widget.AbsListView;

class ScrollListener implements AbsListView.OnScrollListener {
    final ContentActivity activity;

    ScrollListener(ContentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // 1 is SCROLL_STATE_TOUCH_SCROLL, so focus is dropped only when a finger starts dragging,
        // not during a fling or at idle.
        if (1 == scrollState) {
            View currentFocus = activity.getCurrentFocus();
            if (currentFocus != null) {
                currentFocus.clearFocus();
            }
        }
        activity.onDirectoryScrollStateChanged(view, scrollState);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
