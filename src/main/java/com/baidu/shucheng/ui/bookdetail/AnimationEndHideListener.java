/*
 * Listens for the end of an animation and hides the activity's buy bar at that moment. Only the
 * end callback is overridden, so the bar stays as it is while the animation runs.
 */
package com.baidu.shucheng.ui.bookdetail;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class AnimationEndHideListener extends AnimationAdapter {
    final CombinationBookActivity activity;

    AnimationEndHideListener(CombinationBookActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The buy bar takes no layout space once the animation ends.
        this.activity.buyBar.setVisibility(View.GONE);
    }
}
