/*
 * Callback that receives raw touch events forwarded from a layout.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.MotionEvent;

public interface OnGetTouchEventListener {
  /** @param event 手势事件 */
  void onTouchEvent(MotionEvent event);
}
