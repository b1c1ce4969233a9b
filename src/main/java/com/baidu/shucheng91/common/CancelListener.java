/*
 * Relays a dialog cancel to an optional dismiss listener with the same dialog, so callers can
 * treat cancel like dismissal; with a null listener it does nothing.
 */
package com.baidu.shucheng91.common;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnCancelListener {
    final DialogInterface.OnDismissListener listener;

    CancelListener(BookDownDialogHelper outer,
            DialogInterface.OnDismissListener listener) {
        this.listener = listener;
    }

    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onDismiss(dialog);
        }
    }

}
