/*
 * Raises the read-progress value by 5, capped at 99 to match the bar's maximum, and applies it
 * through ReadProgressMenu.applyProgress. Example: 97 becomes 99.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

class PlusClickListener implements View.OnClickListener {
  final ReadProgressMenu container;


  PlusClickListener(ReadProgressMenu container) {
    this.container = container;
  }

  @Override
  public void onClick(View v) {
    int current = container.progressBar.getProgress();
    current += 5;
    if (current > 99) {
      current = 99;
    }
    container.applyProgress(current);
  }
}
