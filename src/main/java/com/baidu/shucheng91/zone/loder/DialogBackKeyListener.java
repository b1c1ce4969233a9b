/*
 * Handles the back key (key code 4) on its release only and passes other keys on. For that key it
 * reports the event as consumed and, when a callback is set, calls it with a null view.
 */
package com.baidu.shucheng91.zone.loder;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
    final ViewActionCallback callback;

    DialogBackKeyListener(ViewActionCallback viewActionCallback) {
        this.callback = viewActionCallback;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        if (i != 4 || keyEvent.getAction() != KeyEvent.ACTION_UP) {
            return false;
        }
        if (this.callback == null) {
            return true;
        }
        this.callback.onViewAction(null);
        return true;
    }
}
