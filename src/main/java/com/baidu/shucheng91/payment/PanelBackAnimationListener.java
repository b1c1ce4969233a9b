/*
 * Completes the back-flip animation that PanelBackKeyListener starts: once it ends, a
 * PanelRestoreRunnable is posted to the container view to detach the panel that was flipped away.
 */
package com.baidu.shucheng91.payment;

import android.view.View;
import android.view.animation.Animation;

import com.baidu.shucheng91.bookread.ndb.view.animation.AnimationAdapter;

class PanelBackAnimationListener extends AnimationAdapter {
    final PanelBackKeyListener parent;
    final View view;
    final View panel;

    PanelBackAnimationListener(PanelBackKeyListener parent, View view, View panel) {
        super();
        this.parent = parent;
        this.view = view;
        this.panel = panel;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.post(new PanelRestoreRunnable(this));
    }
}
