/*
 * Dismisses the ReadProgressMenu when its close view is clicked, without notifying the
 * ProgressCallback.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class DismissClickListener2 implements View.OnClickListener {
  final ReadProgressMenu container;


  DismissClickListener2(ReadProgressMenu container) {
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    container.dismiss();
  }
}
