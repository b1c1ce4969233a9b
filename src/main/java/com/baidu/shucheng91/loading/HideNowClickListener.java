package com.baidu.shucheng91.loading;

import android.view.View;

/**
 * Handles a click on the shown ad content and hides the overlay at once with its animation.
 */
class HideNowClickListener implements View.OnClickListener {
    final ShowAnimationListener listener;

    HideNowClickListener(ShowAnimationListener animationListener) {
        listener = animationListener;
    }

    @Override
    public void onClick(View view) {
        // Removing the listener first means a second tap cannot start another hide.
        view.setOnClickListener(null);
        listener.owner.handler.removeCallbacksAndMessages(null);
        listener.owner.hideNow();
    }
}
