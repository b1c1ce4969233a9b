/*
 * Handles the positive button of a tip dialog. It saves the tip's shown flag as the opposite of
 * the checkbox view's selected state, then calls onConfirm. A selected box stores false, so
 * isPromptEnabled returns false afterwards. A null view counts as unselected and stores true.
 */
package com.baidu.shucheng91.tips;

import android.content.DialogInterface;
import android.view.View;

class ConfirmClickListener implements DialogInterface.OnClickListener {

    final BaseTip tip;

    final View view;
    final TipCallback callback;

    ConfirmClickListener(BaseTip tip, View view, TipCallback callback) {
        this.tip = tip;
        this.view = view;
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        boolean checked;
        if (view != null && view.isSelected()) {
            checked = true;
        } else {
            checked = false;
        }
        tip.setShown(!checked);
        if (callback != null) {
            callback.onConfirm();
        }
    }
}
