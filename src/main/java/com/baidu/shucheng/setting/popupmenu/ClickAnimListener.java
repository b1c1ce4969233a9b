/*
 * On any click, plays the panel's slideInAnim on the clicked view and then closes the panel's
 * navigator.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class ClickAnimListener implements View.OnClickListener {
    final ReaderMainPopupMenu panel;

    ClickAnimListener(ReaderMainPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        v.startAnimation(panel.slideInAnim);
        panel.navigator.close();
    }
}
