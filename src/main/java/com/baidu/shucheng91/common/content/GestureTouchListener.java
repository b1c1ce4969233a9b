/*
 * Sends every touch on its view into a GestureDetector whose TapFinishListener finishes the
 * activity on a single tap. ContentActivity attaches it to the decor view in full-screen style.
 */
package com.baidu.shucheng91.common.content;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

class GestureTouchListener implements View.OnTouchListener {
    final ContentActivity activity;
    GestureDetector gestureDetector;

    GestureTouchListener(ContentActivity activity) {
        this.activity = activity;
        gestureDetector = new GestureDetector(activity, new TapFinishListener(this));
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }
}
