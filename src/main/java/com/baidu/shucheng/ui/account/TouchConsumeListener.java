/*
 * Consumes every touch event on the view it is attached to by always returning true.
 */
package com.baidu.shucheng.ui.account;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final WebLoginFragment fragment;

    TouchConsumeListener(WebLoginFragment fragment) {
        this.fragment = fragment;
    }

    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
