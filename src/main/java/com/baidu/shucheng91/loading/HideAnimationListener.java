package com.baidu.shucheng91.loading;

import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

/**
 * Reacts to the end of the overlay's hide animation. It calls hideFinished, which removes the
 * overlay and starts the wait for the main activity.
 */
class HideAnimationListener extends AnimationAdapter {
    final LoadingOverlay owner;

    HideAnimationListener(LoadingOverlay overlay) {
        super();
        owner = overlay;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.hideFinished();
    }
}
