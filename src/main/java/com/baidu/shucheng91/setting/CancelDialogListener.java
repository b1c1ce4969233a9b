/*
 * Removes the managed dialog with this id from Setting when it is cancelled, so a later showDialog
 * for the id builds it afresh.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class CancelDialogListener
    implements android.content.DialogInterface.OnCancelListener
{

    final int dialogId;
    final Setting setting;

    CancelDialogListener(Setting setting, int dialogId)
    {
        this.setting = setting;
        this.dialogId = dialogId;
    }

    public void onCancel(DialogInterface dialog)
    {
        setting.removeDialog(dialogId);
    }
}
