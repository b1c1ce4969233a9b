/*
 * Tracks the popup's hide animation: idle goes false when it starts, and its end posts
 * PopupDismissRunnable to close the window.
 */
package com.baidu.shucheng91.bookshelf;

import android.os.Handler;
import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {
    final BookShelfAddPopup owner;

    PopupAnimationListener(BookShelfAddPopup bookShelfAddPopup) {
        this.owner = bookShelfAddPopup;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.owner.idle = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // new Handler() binds to the calling thread's looper, the UI thread that runs the
        // animation.
        new Handler().postDelayed(new PopupDismissRunnable(this), 10);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
