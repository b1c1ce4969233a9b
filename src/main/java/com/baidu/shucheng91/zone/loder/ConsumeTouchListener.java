/*
 * Reports every touch as handled, so touches stop at the view this listener is set on.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener {
    ConsumeTouchListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
