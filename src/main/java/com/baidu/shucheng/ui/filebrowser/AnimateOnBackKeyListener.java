/*
 * Starts the fragment's slide-out animation on the given view when the back key goes down while
 * the fragment's menu flag is set.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.KeyEvent;
import android.view.View;

class AnimateOnBackKeyListener implements View.OnKeyListener {
    AnimateOnBackKeyListener(FileBrowserFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    final FileBrowserFragment fragment;
    final View view;

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
                && fragment.menuVisible) {
            view.startAnimation(fragment.slideOutAnim);
        }
        // Returning false leaves the back key unconsumed, so normal back handling still runs
        // alongside the animation.
        return false;
    }
}
