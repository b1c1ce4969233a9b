/*
 * Pauses ReadProgressMenu's auto-dismiss while the user touches it. A touch down removes the
 * pending MSG_DISMISS, and lifting or cancelling the touch posts a new one due in 5000 ms.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.MotionEvent;

class ProgressTouchListener implements OnGetTouchEventListener {
  final ReadProgressMenu container;


  ProgressTouchListener(ReadProgressMenu container) {
    this.container = container;
  }

  @Override
  public void onTouchEvent(MotionEvent event) {
    switch(event.getAction()) {
      case MotionEvent.ACTION_DOWN:
        container.progressHandler
            .removeMessages(ProgressHandler.MSG_DISMISS);
        break;
      case MotionEvent.ACTION_CANCEL:
      case MotionEvent.ACTION_UP:
        container.progressHandler
            .sendEmptyMessageDelayed(ProgressHandler.MSG_DISMISS, 5000);
        break;
    }
  }
}
