/*
 * Login callback for Setting. A failed login opens LoginActivity plainly, while logined opens it
 * for a result under request code 150.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng.ui.account.LoginActivity;

class SettingLoginCallback extends com.baidu.shucheng91.zone.account.LoginCallback
{

    final Setting setting;

    SettingLoginCallback(Setting setting)
    {
        super();
        this.setting = setting;
    }

    public void loginFail(boolean flag)
    {
        LoginActivity.start(setting);
    }

    public void logined()
    {
        LoginActivity.startForResult(setting, 150);
    }
}
