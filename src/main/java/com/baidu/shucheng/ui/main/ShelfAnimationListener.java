/*
 * Animation listener for the bookshelf that acts only at the end, where it hides the fragment's
 * edit bar; start and repeat events do nothing.
 */
package com.baidu.shucheng.ui.main;

import android.view.View;
import android.view.animation.Animation;

class ShelfAnimationListener implements Animation.AnimationListener {

    final BookshelfFragment host;
    ShelfAnimationListener(BookshelfFragment host) {
        this.host = host;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // There is no null check, so editBar must be set before the animation ends.
        host.editBar.setVisibility(View.GONE);
    }

}
