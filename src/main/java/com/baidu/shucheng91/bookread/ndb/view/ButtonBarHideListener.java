package com.baidu.shucheng91.bookread.ndb.view;

import android.view.View;
import android.view.animation.Animation;

/** Hides an image layer's zoom buttons once their fade-out has run. */
class ButtonBarHideListener extends com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter {
    private final ImageLayerView view;

    ButtonBarHideListener(ImageLayerView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.buttonBar.setVisibility(View.GONE);
    }
}
