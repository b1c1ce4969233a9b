/*
 * Main-thread side of the toast helper: it receives the messages ToastHelper posts and turns each
 * kind into a shown Toast. Plain-text and resource toasts take their duration from arg1. They also
 * share a record of the last toast shown, which lets a repeat of the same content replace the
 * earlier toast. The three ToastMessage kinds take their settings from the message object and
 * bypass that record. A missing resource is logged rather than thrown.
 */
package com.baidu.shucheng91.common;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.widget.Toast;

import com.baidu.shucheng91.ApplicationInit;
import com.nd.android.pandareaderlib.util.Logger;

final class ToastHandler extends Handler {
    /**
     * Last toast created for a text or resource message, paired with the text or boxed resource id
     * it showed. It starts out as two nulls.
     */
    private Pair<Toast, Object> lastToast = Pair.create((Toast) null, (Object) null);

    public ToastHandler(Looper looper) {
        super(looper);
    }

    /**
     * The duration rides in arg1, so a plain Message can carry it. A null message skips the
     * assignment and goes straight to sendMessage.
     */
    public final boolean sendWithDuration(Message message, int duration) {
        if (message != null)
            message.arg1 = duration;
        return sendMessage(message);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        try {
            // Null or empty text is dropped without showing anything.
            if (ToastHelper.MSG_FORMATTED == msg.what
                    && !TextUtils.isEmpty((CharSequence) msg.obj)) {
                Toast toast = (Toast) lastToast.first;
                CharSequence text = (CharSequence) msg.obj;
                Object textTag = lastToast.second;

                // This compares content, not identity: posting "Saved" twice cancels the first
                // toast before the second is shown, while different text leaves the first alone. A
                // text tag never equals an Integer tag, so switching between the two kinds cancels
                // nothing.
                if (toast != null && text.equals(textTag))
                    toast.cancel();

                Toast newToast = Toast.makeText(ApplicationInit.appContext, text, msg.arg1);
                lastToast = Pair.create(newToast, text);
                newToast.show();
            } else if (ToastHelper.MSG_RESOURCE == msg.what) {
                Toast toast = (Toast) lastToast.first;
                // This branch requires msg.obj to be a non-null Integer resource id.
                Integer resId = (Integer) msg.obj;
                Object resTag = lastToast.second;

                 /*
                  *  if last message is same as current, cancel last toast
                  */
                if (toast != null && resId.equals(resTag)) {
                    toast.cancel();
                }
                // The record is replaced before show, so the next message with the same id cancels
                // this toast.
                Toast newToast = Toast.makeText(ApplicationInit.appContext, (Integer) msg.obj, msg.arg1);
                lastToast = Pair.create(newToast, resId);
                newToast.show();

            } else if (ToastHelper.MSG_VIEW == msg.what && msg.obj != null) {
                // A custom-view toast is built from scratch, and its margins are read directly
                // from the package-visible fields.
                final ToastMessage toastMessage = (ToastMessage) msg.obj;
                Toast toast = new Toast(ApplicationInit.appContext);
                toast.setView(toastMessage.getView());
                toast.setDuration(toastMessage.getDuration());
                toast.setGravity(toastMessage.getGravity(), toastMessage.getXOffset(), toastMessage.getYOffset());
                toast.setMargin(toastMessage.horizontalMargin, toastMessage.verticalMargin);
                toast.show();

            } else if (ToastHelper.MSG_TOAST_BEAN == msg.what && msg.obj != null) {
                ToastMessage toastMessage = (ToastMessage) msg.obj;
                // makeText supplies the default layout for the resource, and gravity, offsets and
                // margins are applied on top.
                Toast toast = Toast.makeText(ApplicationInit.appContext, toastMessage.getResId(), toastMessage.getDuration());
                toast.setGravity(toastMessage.getGravity(), toastMessage.getXOffset(), toastMessage.getYOffset());
                toast.setMargin(toastMessage.horizontalMargin, toastMessage.verticalMargin);
                toast.show();

            } else if (ToastHelper.MSG_TEXT == msg.what && msg.obj != null) {

                ToastMessage toastMessage = (ToastMessage) msg.obj;
                // Same as the resource case, but the toast shows the message's text.
                Toast toast = Toast.makeText(ApplicationInit.appContext, toastMessage.getText(), toastMessage.getDuration());
                toast.setGravity(toastMessage.getGravity(), toastMessage.getXOffset(), toastMessage.getYOffset());
                toast.setMargin(toastMessage.horizontalMargin, toastMessage.verticalMargin);
                toast.show();

            }
        } catch (Resources.NotFoundException e) {
            // Only Resources.NotFoundException is caught, e.g. for an unknown resource id. Other
            // exceptions, such as a ClassCastException from a wrong obj type, still reach the
            // looper.
            Logger.e(e);
        }
    }
}
