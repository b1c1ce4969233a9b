/*
 * When the animation it watches ends, it makes backIcon visible and fades it in with fadeInAnim.
 * It does the same for hintView only when the panel is in immerse mode and not in night mode. Both
 * views are null-checked and skipped if absent.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;
import android.view.animation.Animation;

class ShowOnAnimEndListener implements Animation.AnimationListener {
    final ReaderMainPopupMenu panel;

    ShowOnAnimEndListener(ReaderMainPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (panel.backIcon != null) {
            panel.backIcon.setVisibility(View.VISIBLE);
            panel.backIcon.startAnimation(panel.fadeInAnim);
        }
        if (panel.hintView != null && panel.immerse && !panel.nightMode) {
            panel.hintView.setVisibility(View.VISIBLE);
            panel.hintView.startAnimation(panel.fadeInAnim);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
