/*
 * Lowers the read-progress value by 5, clamped at 0, and applies it through
 * ReadProgressMenu.applyProgress, which also saves it. Example: 3 becomes 0.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class MinusClickListener implements View.OnClickListener {
  final ReadProgressMenu container;


  MinusClickListener(ReadProgressMenu container) {
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    int current = container.progressBar.getProgress();
    current -= 5;
    if (current < 0) {
      current = 0;
    }
    container.applyProgress(current);
  }
}
