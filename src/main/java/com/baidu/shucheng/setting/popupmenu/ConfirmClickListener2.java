/*
 * Confirms the read-progress menu: it calls onConfirm(true) on the ProgressCallback when one is
 * set, then dismisses the menu in every case.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class ConfirmClickListener2 implements View.OnClickListener {
  final ReadProgressMenu container;


  ConfirmClickListener2(ReadProgressMenu container) {
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    if (container.listener != null) {
      container.listener.onConfirm(true);
    }
    container.dismiss();
  }
}
