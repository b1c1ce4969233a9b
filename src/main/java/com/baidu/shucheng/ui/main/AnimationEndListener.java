/*
 * Hides the personal center's sign-in layout when an animation ends. It reaches the layout through
 * the click listener's host fragment and does nothing if the layout is null.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class AnimationEndListener extends AnimationAdapter {

    final UserCenterClickListener host;
    AnimationEndListener(UserCenterClickListener host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (host.host.signInLayout != null) {
            host.host.signInLayout.setVisibility(View.GONE);
        }
    }
}
