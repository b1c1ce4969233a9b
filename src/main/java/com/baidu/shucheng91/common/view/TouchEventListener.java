package com.baidu.shucheng91.common.view;

import android.view.MotionEvent;

/**
 * Sees every touch event a HorizontalListView dispatches, before its children do.
 */
public interface TouchEventListener {
    void onTouch(MotionEvent event);
}
