/*
 * Runnable that redraws the viewer's current page; it is posted by TextPanelListener so the redraw
 * runs on the panel's thread.
 */
package com.baidu.shucheng91.bookread.text;

class PanelRefreshRunnable implements Runnable {
    final TextPanelListener parent;

    PanelRefreshRunnable(TextPanelListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        this.parent.activity.refreshPage();
    }
}
