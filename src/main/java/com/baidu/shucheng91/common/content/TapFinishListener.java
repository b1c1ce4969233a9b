/*
 * Finishes the owning listener's activity on a single tap and consumes that tap, while other
 * gestures keep the default handling.
 */
package com.baidu.shucheng91.common.content;

import android.view.GestureDetector;
import android.view.MotionEvent;

class TapFinishListener extends GestureDetector.SimpleOnGestureListener {
    final GestureTouchListener owner;

    TapFinishListener(GestureTouchListener owner) {
        this.owner = owner;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent event) {
        owner.activity.finish();
        return true;
    }
}
