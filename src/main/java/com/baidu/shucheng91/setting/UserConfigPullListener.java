/*
 * Applies the server's sign-reminder setting, which Setting requests when the stored state is -1.
 * Errors are ignored, leaving the checkbox unchecked as onLoginSuccess set it. A weak reference
 * lets the Setting screen be collected while the request is pending.
 */
package com.baidu.shucheng91.setting;

import android.widget.CheckBox;

import com.baidu.netprotocol.UserConfigBean;
import com.baidu.shucheng.response.BdwxResponse;
import com.baidu.shucheng91.common.file.LoadCallback;
import com.baidu.shucheng91.common.file.LoadExtra;

import java.lang.ref.WeakReference;

class UserConfigPullListener
  implements LoadCallback
{
  private WeakReference<Setting> settingRef;

  @Override
  public void onError(int requestCode, int code, LoadExtra extra)
  {
  }

  @Override
  public void onPulled(int requestCode, Object data, LoadExtra extra)
  {
    handlePulled(requestCode, (BdwxResponse)data, extra);
  }

  UserConfigPullListener(Setting setting)
  {
    this.settingRef = new WeakReference<>(setting);
  }

  public void handlePulled(int requestCode, BdwxResponse response, LoadExtra extra)
  {
    // Each step must pass: code 0, a non-null result, a live activity, a bound checkbox and a
    // parsed bean; otherwise nothing changes.
    if (response.getCode() == 0)
    {
      String result = response.getResult();
      if (result != null && settingRef != null)
      {
        Setting setting = settingRef.get();
        if (setting != null)
        {
          CheckBox checkBox = setting.signRemindCheck;
          if (checkBox != null)
          {
            UserConfigBean bean = UserConfigBean.getIns(result);
            if (bean != null)
            {
              int state = bean.getState();
              // The state is saved before the switch, so a value outside -1, 1 and 2 is still
              // stored while the checkbox stays as it was; on the next visit onLoginSuccess
              // matches no case and sends no new request.
              SettingPrefs.setSignAlarmState(state);
              switch (state)
              {
              case -1:
                checkBox.setChecked(false);
                break;
              case 1:
                checkBox.setChecked(true);
                break;
              case 2:
                checkBox.setChecked(false);
                break;
              default:
                break;
              }
            }
          }
        }
      }
    }
  }
}
