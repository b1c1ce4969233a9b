/*
 * Forwards a dialog cancel to the callback with a null view, and does nothing when no callback was
 * given.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.DialogInterface;

final class DialogCancelListener3 implements DialogInterface.OnCancelListener {
    final ViewActionCallback callback;

    DialogCancelListener3(ViewActionCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        if (this.callback != null) {
            this.callback.onViewAction(null);
        }
    }
}
