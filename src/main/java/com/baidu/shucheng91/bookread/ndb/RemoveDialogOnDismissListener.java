/*
 * On dismiss, removes the managed dialog with the stored id from the activity, so the next
 * showDialog builds it anew.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.DialogInterface;

class RemoveDialogOnDismissListener implements DialogInterface.OnDismissListener {
    final EffectActivity activity;
    final int dialogId;

    RemoveDialogOnDismissListener(EffectActivity activity, int dialogId) {
        this.activity = activity;
        this.dialogId = dialogId;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        this.activity.removeDialog(this.dialogId);
    }
}
