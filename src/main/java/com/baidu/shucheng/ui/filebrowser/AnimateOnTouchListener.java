/*
 * Starts the fragment's slide-out animation on the given view at the first finger-down of a touch
 * while the menu flag is set.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.view.MotionEvent;
import android.view.View;

class AnimateOnTouchListener implements View.OnTouchListener {
    AnimateOnTouchListener(FileBrowserFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    final FileBrowserFragment fragment;
    final View view;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (fragment.menuVisible && event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            view.startAnimation(fragment.slideOutAnim);
        }
        // False leaves the touch unconsumed, so the view still gets it.
        return false;
    }
}
