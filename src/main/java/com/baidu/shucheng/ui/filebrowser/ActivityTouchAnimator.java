package com.baidu.shucheng.ui.filebrowser;

import android.view.MotionEvent;
import android.view.View;

class ActivityTouchAnimator implements View.OnTouchListener {
    final FileBrowserActivity activity;
    final View view;

    ActivityTouchAnimator(FileBrowserActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A touch-down while the popup is visible starts the hide
        // animation, and returning false leaves the touch unconsumed.
        if ((this.activity.popupVisible) && (event.getAction() == MotionEvent.ACTION_DOWN)) {
            this.view.startAnimation(this.activity.hideAnimation);
        }

        return false;
    }
}
