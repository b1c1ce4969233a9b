/*
 * Runnable that asks ReaderSettingsPopupMenu to show the guide view with id a9_ when run.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.nd.android.pandareader.dudu.R;

class ViewRefreshRunnable  implements Runnable {
  final ReaderSettingsPopupMenu container;


  ViewRefreshRunnable(ReaderSettingsPopupMenu container) {
    this.container = container;
  }

  @Override
  public void run() {
    container.showGuideView(R.id.a9_);
  }
}
