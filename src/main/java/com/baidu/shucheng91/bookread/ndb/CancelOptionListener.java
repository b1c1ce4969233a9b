/*
 * Dialog button handler that cancels its dialog on any button press, whatever button index
 * arrives.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.DialogInterface;

class CancelOptionListener implements DialogInterface.OnClickListener {
    final EffectActivity activity;

    CancelOptionListener(EffectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int n) {
        // cancel(), unlike dismiss(), also fires any OnCancelListener attached to the dialog.
        dialogInterface.cancel();
    }
}
