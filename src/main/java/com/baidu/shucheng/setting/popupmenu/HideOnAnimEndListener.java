/*
 * When the animation it watches ends, it sets the panel's backIcon and hintView to GONE. Each view
 * is null-checked, so a panel lacking either one is simply skipped. ShowOnAnimEndListener makes
 * them visible again.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;
import android.view.animation.Animation;

class HideOnAnimEndListener implements Animation.AnimationListener {
    final ReaderMainPopupMenu panel;

    HideOnAnimEndListener(ReaderMainPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (panel.backIcon != null) {
            panel.backIcon.setVisibility(View.GONE);
        }
        if (panel.hintView != null) {
            panel.hintView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
