/*
 * Forwards panel change notices to the viewer by posting a page refresh onto the read panel. The
 * redraw therefore runs on the panel's UI thread, whichever thread reported the change.
 */
package com.baidu.shucheng91.bookread.text;

import com.baidu.shucheng91.bookread.text.textpanel.listener.PanelChangeListener;

class TextPanelListener implements PanelChangeListener {
    final TextViewerActivity activity;

    TextPanelListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged() {
        // Refresh on the view's thread
        if(this.activity.readPanel != null){
            this.activity.readPanel.post(new PanelRefreshRunnable(this));
        }
    }
}
