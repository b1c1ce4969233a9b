/*
 * Runnable that makes the panel's mainPanel visible and then starts on it the animation passed at
 * construction. Visibility is set first so the animation plays on a shown view.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;
import android.view.animation.Animation;

class ShowViewRunnable implements Runnable {
    final ReaderMainPopupMenu panel;
    final Animation animation;

    ShowViewRunnable(ReaderMainPopupMenu panel, Animation animation) {
        this.panel = panel;
        this.animation = animation;
    }

    @Override
    public void run() {
        panel.mainPanel.setVisibility(View.VISIBLE);
        panel.mainPanel.startAnimation(animation);
    }
}
