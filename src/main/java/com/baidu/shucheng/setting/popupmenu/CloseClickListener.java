/*
 * Click listener for the brightness popup's close view; it dismisses the owning
 * BrightnessPopupMenu.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
  final BrightnessPopupMenu container;


  CloseClickListener(BrightnessPopupMenu container) {
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    container.dismiss();
  }
}
