/*
 * On cancel, removes the managed dialog with the stored id from the activity, so the next
 * showDialog builds it anew.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.DialogInterface;

class RemoveDialogOnCancelListener implements DialogInterface.OnCancelListener {
    final EffectActivity activity;
    final int dialogId;

    RemoveDialogOnCancelListener(EffectActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        this.activity.removeDialog(this.dialogId);
    }
}
