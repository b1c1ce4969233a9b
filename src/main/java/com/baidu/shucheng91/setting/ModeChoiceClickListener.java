/*
 * Applies the account-mode dialog's positive button: which of the two views is selected decides
 * SettingPrefs.setNeedLastRead, after which Setting is marked changed and its account text is
 * refreshed.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;
import android.view.View;

class ModeChoiceClickListener
  implements DialogInterface.OnClickListener
{
  final Setting setting;
  final View firstView;
  final View secondView;

  ModeChoiceClickListener(Setting setting, View firstView, View secondView)
  {
    this.setting = setting;
    this.firstView = firstView;
    this.secondView = secondView;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    // Setting passes the normal view first, so a selected normal stores false and anything else
    // stores true.
    if (this.firstView.isSelected())
    {
      this.secondView.setSelected(false);
      SettingPrefs.setNeedLastRead(false);
      this.setting.changed = true;
    }
    else
    {
      this.firstView.setSelected(false);
      SettingPrefs.setNeedLastRead(true);
      this.setting.changed = true;
    }
    this.setting.updateAccountText();
  }
}
