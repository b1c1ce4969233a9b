/*
 * Runnable that refreshes the read panel's page cache when a panel exists, then sends message 5 to
 * pageHandler even when there is no panel.
 */
package com.baidu.shucheng91.bookread.text;

class ReaderDelayedRefresh implements Runnable {

    final TextViewerActivity activity;

    ReaderDelayedRefresh(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.readPanel != null) {
            activity.readPanel.refreshCache();
        }
        activity.pageHandler.sendEmptyMessage(5);
    }

}
