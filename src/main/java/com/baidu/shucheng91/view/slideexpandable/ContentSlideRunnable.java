package com.baidu.shucheng91.view.slideexpandable;

/**
 * Posted on attach until initialized. Passes the content view with a target one pixel short of its
 * full width when sliding right, or its full negative width when sliding left.
 */
class ContentSlideRunnable implements Runnable {

    final SlidingFrameLayout layout;

    ContentSlideRunnable(SlidingFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        if(layout.contentView != null) {
            if(layout.slideToRight) {
                layout.dragHelper.smoothSlideViewTo(layout.contentView, layout.contentView.getWidth()-1, 0);
            }else {
                layout.dragHelper.smoothSlideViewTo(layout.contentView, -layout.contentView.getWidth(), 0);
            }
            layout.invalidate();
        }
    }
}
