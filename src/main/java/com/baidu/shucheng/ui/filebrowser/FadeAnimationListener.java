/*
 * Sets the activity's popupVisible to false when an animation starts, so the key and touch
 * listeners, which test that flag, do not start hideAnimation again; on its end
 * DismissPopupRunnable is posted 10 ms later.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.os.Handler;
import android.view.animation.Animation;

class FadeAnimationListener implements Animation.AnimationListener {
    final FileBrowserActivity activity;

    FadeAnimationListener(FileBrowserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        this.activity.popupVisible = false;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        new Handler().postDelayed(new DismissPopupRunnable(this), 10L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
