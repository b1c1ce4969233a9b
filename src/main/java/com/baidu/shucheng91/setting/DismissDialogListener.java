/*
 * Removes the managed dialog with this id from Setting whenever it is dismissed, whatever the
 * cause, so Setting keeps no stale instance.
 */
package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class DismissDialogListener
    implements android.content.DialogInterface.OnDismissListener
{

    final int dialogId;
    final Setting setting;

    DismissDialogListener(Setting setting, int dialogId)
    {
        this.setting = setting;
        this.dialogId = dialogId;
    }

    public void onDismiss(DialogInterface dialog)
    {
        setting.removeDialog(dialogId);
    }
}
