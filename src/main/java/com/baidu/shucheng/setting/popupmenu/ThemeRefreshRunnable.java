/*
 * Runnable that asks the settings popup's listener to reset the screen when run.
 */
package com.baidu.shucheng.setting.popupmenu;

class ThemeRefreshRunnable implements Runnable {
  final ReaderSettingsPopupMenu container;


  ThemeRefreshRunnable(ReaderSettingsPopupMenu container) {
    this.container = container;
  }

  @Override
  public void run() {
    container.listener.onResetScreen();
  }
}
