/*
 * A touch listener that returns true for every event, so the view it is set on swallows all
 * touches.
 */
package com.baidu.shucheng.ui.common;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final CommWebViewDialog owner;

    TouchConsumeListener(CommWebViewDialog owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
