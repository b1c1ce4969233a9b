package com.baidu.shucheng91.bookread.ndb.view;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;

/**
 * The scroll arrows of a ScrollTextView, as TextLayerView runs its own: 1 restarts both arrow
 * animations, 2 sets the arrows after layout, 3 after a scroll.
 */
class ScrollArrowHandler extends Handler {
    private final ScrollTextView view;

    ScrollArrowHandler(ScrollTextView view) {
        this.view = view;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                ((AnimationDrawable) view.topArrow.getDrawable()).stop();
                ((AnimationDrawable) view.bottomArrow.getDrawable()).stop();
                ((AnimationDrawable) view.topArrow.getDrawable()).start();
                ((AnimationDrawable) view.bottomArrow.getDrawable()).start();
                break;
            case 2:
                view.updateArrowsOnLayout();
                break;
            case 3:
                view.updateArrowsOnScroll();
                break;
            default:
                break;
        }
    }
}
