package com.baidu.shucheng91.loading;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

/**
 * Finishes the ad reveal. It posts step 0, drops the logo background, makes a tap on the content
 * hide at once, and asks the ad panel to bind the ad click so that a tap hides after a delay.
 */
class ShowAnimationListener extends AnimationAdapter {
    final View view;
    final LoadingOverlay owner;

    ShowAnimationListener(LoadingOverlay overlay, View view) {
        super();
        owner = overlay;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        view.post(new ShowListenerTask(this));
        owner.container.setBackgroundDrawable(null);
        view.setOnClickListener(new HideNowClickListener(this));
        owner.panel.bindAdClick(owner.context, owner.container, new HideDelayClickListener(this), false);
    }
}
