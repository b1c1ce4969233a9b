/*
 * Hides the folder's options bar only when the hide animation ends, so the bar stays visible while
 * it plays. Start and repeat are ignored.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

import android.view.View;
import android.view.animation.Animation;

class FolderHideAnimationListener implements Animation.AnimationListener {

    final FolderEditHelper helper;

    FolderHideAnimationListener(FolderEditHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onAnimationStart(Animation animation) {}

    @Override
    public void onAnimationEnd(Animation animation) {
        helper.optionsLayout.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {}
}
