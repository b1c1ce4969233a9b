/*
 * Events that ReadProgressMenu reports to its host about progress, confirmation and scan mode.
 */
package com.baidu.shucheng.setting.popupmenu;

public interface ProgressCallback {
  void onConfirm(boolean scanLocal);

  void onProgressChanged(int value);

  void onScanModeChanged(int newMode);

  void onProgressStart();

  void onProgressEnd();
}
