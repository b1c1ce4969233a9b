/*
 * Shared click handler for the dialog's three buttons. It matches the clicked view by reference
 * and sends a copy of that button's stored Message, so the stored one can be sent again on later
 * clicks. Then, if the controller's dismissOnClick is set, it posts a dismiss message for the
 * dialog. A button without a message still dismisses.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.os.Message;
import android.view.View;

class ButtonClickListener implements View.OnClickListener {
    final AlertController controller;

    ButtonClickListener(AlertController alertController) {
        this.controller = alertController;
    }

    @Override
    public void onClick(View v) {
        Message m = null;
        if (v == this.controller.positiveButton && this.controller.positiveButtonMessage != null) {
            m = Message.obtain(this.controller.positiveButtonMessage);
        } else if (v == this.controller.negativeButton && this.controller.negativeButtonMessage != null) {
            m = Message.obtain(this.controller.negativeButtonMessage);
        } else if (v == this.controller.neutralButton && this.controller.neutralButtonMessage != null) {
            m = Message.obtain(this.controller.neutralButtonMessage);
        }
        if (m != null) {
            m.sendToTarget();
        }
        if (this.controller.dismissOnClick) {
            this.controller.dismissHandler.obtainMessage(DialogHandler.MSG_DISMISS_DIALOG, this.controller.dialogInterface).sendToTarget();
        }
    }
}
