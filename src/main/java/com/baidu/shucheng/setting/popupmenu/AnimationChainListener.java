/*
 * When the animation it listens to ends, it adds the panel's dim view and then starts the panel's
 * slideOutAnim on backIcon, so one animation leads straight into the next.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.animation.Animation;

class AnimationChainListener implements Animation.AnimationListener {
    final ReaderMainPopupMenu panel;

    AnimationChainListener(ReaderMainPopupMenu panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        panel.addDimView();
        panel.backIcon.startAnimation(panel.slideOutAnim);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
