/*
 * Passes every key event on a tip dialog to the callback, when one is given.
 */
package com.baidu.shucheng91.tips;

import android.content.DialogInterface;
import android.view.KeyEvent;

class TipKeyListener implements DialogInterface.OnKeyListener {

    final BaseTip tip;
    final TipCallback callback;

    TipKeyListener(BaseTip tip, TipCallback callback) {
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (callback != null) {
            callback.onKey(keyCode, event);
        }
        // Returning false leaves the event unconsumed, so the dialog's own key handling still runs
        // after the callback.
        return false;
    }
}
