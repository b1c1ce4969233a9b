/*
 * Runs dialog button callbacks and dismissals on the main looper, whatever thread posts the
 * messages.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Delivers button messages (what -1, -2, -3 with the button's listener) and dismiss requests
 * (what 1 with the dialog) on the main thread.
 */
class DialogHandler extends Handler {
    static final int MSG_DISMISS_DIALOG = 1;
    /**
     * A weak reference, so a pending message does not keep the dialog in memory.
     */
    private final WeakReference<DialogInterface> dialog;

    DialogHandler(DialogInterface dialog) {
        super(Looper.getMainLooper());
        this.dialog = new WeakReference<>(dialog);
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case DialogInterface.BUTTON_POSITIVE:
            case DialogInterface.BUTTON_NEGATIVE:
            case DialogInterface.BUTTON_NEUTRAL:
                ((DialogInterface.OnClickListener) msg.obj).onClick(this.dialog.get(), msg.what);
                break;
            case MSG_DISMISS_DIALOG:
                ((DialogInterface) msg.obj).dismiss();
                break;
            default:
                break;
        }
    }
}
