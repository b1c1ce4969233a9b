package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

/**
 * Button handler that cancels its dialog rather than dismissing it, so any cancel listener, such
 * as CancelDialogListener, runs.
 */
class DialogCancelListener implements android.content.DialogInterface.OnClickListener
{

    final Setting setting;

    DialogCancelListener(Setting setting)
    {
        this.setting = setting;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.cancel();
    }
}
