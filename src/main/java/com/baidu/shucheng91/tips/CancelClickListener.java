/*
 * Handles the negative button of a tip dialog. It only calls the callback's onCancel, when a
 * callback was given, and leaves the stored shown flag unchanged.
 */
package com.baidu.shucheng91.tips;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final BaseTip tip;
    final TipCallback callback;

    CancelClickListener(BaseTip tip, TipCallback callback) {
        this.tip = tip;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (callback != null) {
            callback.onCancel();
        }
    }
}
