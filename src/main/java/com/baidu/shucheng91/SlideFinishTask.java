package com.baidu.shucheng91;

/**
 * Closes the screen without an animation by sliding its content out of view at once.
 */
class SlideFinishTask implements Runnable {
    final SlidingBackActivity activity;

    SlideFinishTask(SlidingBackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (this.activity.slidingLayout != null) {
            this.activity.slidingLayout.setVisibility(android.view.View.GONE);
        }
        this.activity.onOpened();
    }
}
