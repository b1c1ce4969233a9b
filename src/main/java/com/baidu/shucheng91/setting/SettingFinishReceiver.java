/*
 * Closes the owning Setting screen whenever its registered broadcast arrives; the intent's content
 * is ignored.
 */
package com.baidu.shucheng91.setting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class SettingFinishReceiver extends BroadcastReceiver {
    final Setting setting;

    SettingFinishReceiver(Setting setting) {
        this.setting = setting;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        setting.finish();
    }
}
