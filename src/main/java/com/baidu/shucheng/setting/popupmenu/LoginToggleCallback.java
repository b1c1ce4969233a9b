/*
 * Login callback for a toggle in ReaderSettingsPopupMenu. After a successful login it flips the
 * anchor view's selection and enables pageStyle to match; on any failure, whatever the timeout
 * flag, it opens the login screen.
 */
package com.baidu.shucheng.setting.popupmenu;

import android.view.View;

import com.baidu.shucheng.ui.account.LoginActivity;
import com.baidu.shucheng91.zone.account.LoginCallback;

class LoginToggleCallback extends LoginCallback {
  final ReaderSettingsPopupMenu container;
  final View anchorView;


  LoginToggleCallback(ReaderSettingsPopupMenu container, View anchor) {
    this.container = container;
    anchorView = anchor;
  }

  @Override
  public void logined() {
    final boolean newValue = !anchorView.isSelected();
    anchorView.setSelected(newValue);
    container.pageStyle.setEnabled(newValue);

  }

  @Override
  public void loginFail(boolean timeout) {
    LoginActivity.start(container.activity);
  }
}
