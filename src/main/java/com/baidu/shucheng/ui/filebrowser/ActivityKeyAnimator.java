package com.baidu.shucheng.ui.filebrowser;

import android.view.KeyEvent;
import android.view.View;

class ActivityKeyAnimator implements View.OnKeyListener {
    final FileBrowserActivity activity;
    final View view;

    ActivityKeyAnimator(FileBrowserActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only the back key's down event starts the hide animation, and returning false lets back
        // handling continue.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if ((event.getAction() == KeyEvent.ACTION_DOWN) && (this.activity.popupVisible)) {
                this.view.startAnimation(this.activity.hideAnimation);
            }
        }
        return false;
    }
}
