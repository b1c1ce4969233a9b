/*
 * Receives the server reply to Setting.submitConfig for the sign-reminder switch. A weak reference
 * to the Setting lets a pending request finish without keeping a closed screen alive; once the
 * activity is collected, both callbacks do nothing. Success stores the state, updates the checkbox
 * and shows or hides SignReminder, while an error or a non-zero code hides the waiting indicator
 * and shows a long toast.
 */
package com.baidu.shucheng91.setting;

import android.widget.CheckBox;

import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;
import com.baidu.shucheng91.home.SignReminder;
import com.nd.android.pandareader.dudu.R;

import java.lang.ref.WeakReference;

class SwitchPullListener
  implements LoadCallback
{
  private final int state;
  private final boolean enabled;
  private WeakReference<Setting> settingRef;

  @Override
  public void onError(int requestCode, int error, LoadExtra extra)
  {
    Setting setting;
    if (this.settingRef != null)
    {
      setting = this.settingRef.get();
      if (setting != null)
      {
        setting.hideWaiting();
        ToastHelper.showLongResId(R.string.vq);
      }
    }
    else
    {
      return;
    }
  }

  @Override
  public void onPulled(int requestCode, Object data, LoadExtra extra)
  {
    handlePulled(requestCode, (BdwxResponse)data, extra);
  }

  SwitchPullListener(Setting setting, int state, boolean enabled)
  {
    this.settingRef = new WeakReference<>(setting);
    this.state = state;
    this.enabled = enabled;
  }

  public void handlePulled(int requestCode, BdwxResponse response, LoadExtra extra)
  {
    if (this.settingRef != null)
    {
      Setting setting = this.settingRef.get();
      if (setting == null)
        return;
      setting.hideWaiting();
      // Code 0 is success; preferences are updated only while the checkbox is still bound.
      if (response.getCode() == 0)
      {
        CheckBox checkBox = setting.signRemindCheck;
        if (checkBox != null)
        {
          // The state saved here is what onLoginSuccess reads on the next visit.
          SettingPrefs.setSignAlarmState(this.state);
          checkBox.setChecked(this.enabled);
          if (this.enabled)
          {
            SignReminder.show();
            return;
          }
          SignReminder.hide();
        }
      }
      else
      {
        ToastHelper.showLongResId(R.string.vq);
        return;
      }
    }
  }
}
