/*
 * An animation listener tied to one panel: when the animation ends, it reads the panel's current
 * view and sets it GONE, so it no longer takes layout space.
 */
package com.baidu.shucheng91.panel;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

/**
 * Hides the panel's view once its hide animation has ended.
 */
class PanelHideListener extends AnimationAdapter {
    final BasePanel panel;

    PanelHideListener(BasePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        View view = this.panel.getPanelView();
        // getPanelView may return null, and then nothing is hidden.
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }
}
