/*
 * Forwards the end of any animation it listens to into the activity's onAnimationFinished, while
 * start and repeat events are ignored.
 */
package com.baidu.miniserver;

import android.view.animation.Animation;

class AnimationEndListener implements Animation.AnimationListener {
    final FileTransferActivity activity;

    AnimationEndListener(FileTransferActivity activity) {
        this.activity = activity;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.activity.onAnimationFinished();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
