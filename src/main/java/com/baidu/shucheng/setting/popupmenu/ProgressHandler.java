/*
 * Delivers delayed messages for ReadProgressMenu: MSG_HIDE_PERCENTAGE hides the percent label, and
 * MSG_DISMISS closes the menu only if it is still showing. The menu is held through a weak
 * reference, so queued messages do not keep it from being garbage collected.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class ProgressHandler extends Handler {
  private WeakReference<ReadProgressMenu> ownerRef;
  static final int MSG_HIDE_PERCENTAGE = 1;
  static final int MSG_DISMISS = 2;

  ProgressHandler(ReadProgressMenu menu) {
    ownerRef = new WeakReference<ReadProgressMenu>(menu);
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (ownerRef == null) {
      return;
    }
    ReadProgressMenu menu = ownerRef.get();
    if (menu == null) {
      return;
    }
    switch (msg.what) {
      case MSG_HIDE_PERCENTAGE:
        menu.hidePercentText();
        break;
      case MSG_DISMISS:
        if (menu.isShowing()) {
          menu.dismiss();
        }
        break;
    }
  }
}
