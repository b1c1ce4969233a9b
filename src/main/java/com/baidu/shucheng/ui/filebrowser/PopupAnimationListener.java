/*
 * Follows the fragment's slide-out. menuVisible is cleared when the animation starts, which stops
 * the touch and back-key listeners from restarting it, and 10 ms after it ends PopupDismissTask
 * runs.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.os.Handler;
import android.view.animation.Animation;

class PopupAnimationListener implements Animation.AnimationListener {
    PopupAnimationListener(FileBrowserFragment fragment) {
        this.fragment = fragment;
    }

    final FileBrowserFragment fragment;


    @Override
    public void onAnimationStart(Animation animation) {
        fragment.menuVisible = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Handler handler = new Handler();
        handler.postDelayed(new PopupDismissTask(this), 10);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
