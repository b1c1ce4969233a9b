/*
 * Confirm-button handler that passes a ClearDataTask to Setting.showWaiting, so the reset runs
 * alongside the waiting indicator.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class ClearDataClickListener
    implements android.content.DialogInterface.OnClickListener
{

    final Setting setting;

    ClearDataClickListener(Setting setting)
    {
        this.setting = setting;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        setting.showWaiting(new ClearDataTask(this));
    }
}
