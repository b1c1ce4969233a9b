/*
 * Receives every touch event in place of the window once set on AbsPopupMenu.
 */
package com.baidu.shucheng91.menu;

import android.view.MotionEvent;

public interface TouchDelegate {
    boolean dispatchTouchEvent(MotionEvent ev);
}
