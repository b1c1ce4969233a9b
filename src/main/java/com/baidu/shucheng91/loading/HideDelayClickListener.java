package com.baidu.shucheng91.loading;

import android.view.View;

/**
 * Handles a click on the ad area. It drops every pending handler task and message, including a
 * scheduled HideNowTask or MSG_HIDE, then hides without animation after 1000 ms.
 */
class HideDelayClickListener implements View.OnClickListener {
    final ShowAnimationListener listener;

    HideDelayClickListener(ShowAnimationListener animationListener) {
        listener = animationListener;
    }

    @Override
    public void onClick(View view) {
        listener.owner.handler.removeCallbacksAndMessages(null);
        listener.owner.hideAnimated(false);
    }
}
