/*
 * Touch handler for the a3t panel. While the panel is visible, a touch hides it and is consumed.
 * Otherwise the touch is left for other handlers.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.view.MotionEvent;
import android.view.View;

import com.nd.android.pandareader.dudu.R;

class GalleryHideTouchListener implements View.OnTouchListener {
    final MagazineActivity activity;

    GalleryHideTouchListener(MagazineActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean consumed = true;
        if (this.activity.findViewById(R.id.a3t).getVisibility() == View.VISIBLE) {
            this.activity.findViewById(R.id.a3t).setVisibility(View.GONE);
            // When wholeModeView is among the visible views of viewStack, its jump view is cleared
            // as the panel goes away.
            if (this.activity.viewStack.containsVisible(new View[]{this.activity.wholeModeView}) && this.activity.wholeModeView != null) {
                this.activity.wholeModeView.setJumpView(null);
            }
        } else {
            // Returning false lets the touch reach the view's normal handling when the panel is
            // already hidden.
            consumed = false;
        }
        return consumed;
    }
}
