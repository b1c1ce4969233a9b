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
        // Key code 4 is KEYCODE_BACK. Only its down event starts the hide animation, and returning
        // false lets back handling continue.
        if (keyCode == 4) {
            if ((event.getAction() == 0) && (this.activity.popupVisible)) {
                this.view.startAnimation(this.activity.hideAnimation);
            }
        }
        return false;
    }
}
