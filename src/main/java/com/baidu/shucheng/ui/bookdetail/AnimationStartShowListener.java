/*
 * Makes the activity's buy bar visible when an animation starts, so the bar is already on screen
 * for the whole animation. Only the start callback is overridden.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class AnimationStartShowListener extends AnimationAdapter {
    final CombinationBookActivity activity;

    AnimationStartShowListener(CombinationBookActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // The buy bar appears as soon as the animation begins.
        this.activity.buyBar.setVisibility(View.VISIBLE);
    }
}
