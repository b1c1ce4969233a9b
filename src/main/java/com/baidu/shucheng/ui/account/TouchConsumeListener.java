package com.baidu.shucheng.ui.account;

import android.view.MotionEvent;
import android.view.View;

class TouchConsumeListener implements View.OnTouchListener {

    final WebLoginFragment activity;

    TouchConsumeListener(WebLoginFragment fragment) {
        this.activity = fragment;
    }

    /**
     * Always consumes the event, so touches never pass through.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
