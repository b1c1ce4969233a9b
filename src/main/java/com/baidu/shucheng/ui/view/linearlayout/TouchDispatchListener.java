/*
 * A callback that receives each event reaching CustomHorizontalScrollView.dispatchTouchEvent; its
 * result is ignored.
 */
package com.baidu.shucheng.ui.view.linearlayout;

import android.view.MotionEvent;

public interface TouchDispatchListener {
    Boolean onDispatchTouchEvent(MotionEvent ev);
}
