/*
 * Handler on a given Looper that makes the brightness menu's percentPanel invisible when a message
 * with what 1635 arrives; every other message goes to the default Handler handling.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

class HideHandler
  extends Handler
{
  final BrightnessPopupMenu menu;
  
  HideHandler(BrightnessPopupMenu menu, Looper looper)
  {
    super(looper);
    this.menu = menu;
  }
  
  @Override
  public void handleMessage(Message message)
  {
    switch (message.what)
    {
    case 1635: 
      // delayed request to hide the view again
      this.menu.percentPanel.setVisibility(View.INVISIBLE);
      return;
    default: 
      super.handleMessage(message);
      return;
    }
  }
}
