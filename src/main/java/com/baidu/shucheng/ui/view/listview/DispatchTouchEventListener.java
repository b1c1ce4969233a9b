/*
 * Callback that a list view calls with touch events it dispatches.
 */
package com.baidu.shucheng.ui.view.listview;

import android.view.MotionEvent;

public interface DispatchTouchEventListener {

    void onDispatchTouchEvent(MotionEvent ev);
}
