/*
 * Touch listener that returns true for every event, so the view it is attached to consumes all
 * touches.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final MagazineActivity activity;

    ConsumeTouchListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
