/*
 * Consumes every touch event by returning true, so the attached view's own touch and click
 * handling never receives them.
 */
package com.baidu.shucheng91.zone.loder;

import android.view.MotionEvent;
import android.view.View;

final class TouchBlockListener implements View.OnTouchListener {
    TouchBlockListener() {
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }
}
