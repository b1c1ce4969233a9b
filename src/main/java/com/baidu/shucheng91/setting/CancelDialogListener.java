package com.baidu.shucheng91.setting;

import android.content.DialogInterface;

class CancelDialogListener
    implements android.content.DialogInterface.OnCancelListener
{

    final int dialogId;
    final Setting setting;

    CancelDialogListener(Setting setting1, int i)
    {
        setting = setting1;
        dialogId = i;
    }

    /**
     * As on dismiss, drop the managed dialog so the next showDialog with this id creates it again.
     */
    public void onCancel(DialogInterface dialoginterface)
    {
        setting.removeDialog(dialogId);
    }
}
