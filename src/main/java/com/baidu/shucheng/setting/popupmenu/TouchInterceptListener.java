/*
 * Keeps a touch gesture within colorList. On touch down it asks colorList's parents not to
 * intercept events, and on up or cancel it lets them intercept again, so an enclosing view cannot
 * take over the swipe.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.MotionEvent;

import com.baidu.shucheng91.common.view.TouchEventListener;

class TouchInterceptListener implements TouchEventListener {
  final ReaderSettingsPopupMenu container;


  TouchInterceptListener(ReaderSettingsPopupMenu container) {
    this.container = container;
  }

  @Override
  public void onTouch(MotionEvent event) {
    switch (event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        container.colorList.requestDisallowInterceptTouchEvent(true);
        break;
      case MotionEvent.ACTION_UP:
      case MotionEvent.ACTION_CANCEL:
        container.colorList.requestDisallowInterceptTouchEvent(false);
        break;
    }
  }
}
