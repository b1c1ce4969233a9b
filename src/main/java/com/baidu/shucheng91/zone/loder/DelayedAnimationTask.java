/*
 * Runs 100 ms after a ScrollClickListener tap and starts the flip animation on its views.
 * FadeOutEndListener handles cleanup at the end.
 */
package com.baidu.shucheng91.zone.loder;

import com.baidu.shucheng91.util.CommonUtils;

class DelayedAnimationTask implements Runnable {

    final ScrollClickListener clickListener;

    DelayedAnimationTask(ScrollClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void run() {
        CommonUtils.startFlipAnimation(clickListener.scrollView, clickListener.view, new FadeOutEndListener(this));
    }
}
