/*
 * Maps the scan-mode radio buttons to page-turn styles: a6x to 0, a6y to 2 and a6z to 1. It logs a
 * button statistic for the last two before calling setScanMode, and ignores unknown ids.
 */
package com.baidu.shucheng.setting.popupmenu;

import com.baidu.shucheng.ui.view.radiobutton.NestRadioGroup;
import com.baidu.shucheng.ui.view.radiobutton.RadioGroupCheckedListener;
import com.baidu.shucheng91.util.StatHelper;
import com.nd.android.pandareader.dudu.R;

class ScanModeCheckListener implements RadioGroupCheckedListener {
  final ReadProgressMenu container;


  ScanModeCheckListener(ReadProgressMenu container) {
    this.container = container;
  }

  @Override
  public void onCheckedChanged(NestRadioGroup group, int checkedId) {
    // ReadProgressMenu.checkRadio detaches this listener while it checks a button, so only user
    // checks arrive here.
    switch (checkedId) {
      case R.id.a6x:
        container.setScanMode(0);
        break;
      case R.id.a6y:
        StatHelper.logEvent(container.getContext(), "button", "rowscan");
        container.setScanMode(2);
        break;
      case R.id.a6z:
        StatHelper.logEvent(container.getContext(), "button", "pagescan");
        container.setScanMode(1);
        break;
    }
  }
}
