/*
 * Builds a DialogBuilder for a payment result, using the given title and a message taken from the
 * ResultMessage. Buttons appear only for listeners set beforehand.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.widget.dialog.DialogBuilder;

public class PaymentDialogBuilder {
    private Activity activity;
    private DialogInterface.OnClickListener positiveListener;
    private int positiveButtonText;
    private int negativeButtonText;
    private DialogInterface.OnClickListener negativeListener;

    public PaymentDialogBuilder(Activity activity) {
        this.activity = activity;
    }

    public DialogBuilder buildDialog(int title, ResultMessage resultMessage, int defaultMessage) {
        DialogBuilder builder = new DialogBuilder(this.activity);
        builder.setTitle(title);
        // Message order: a non-empty description wins, else the first tag, else the defaultMessage
        // resource; a null resultMessage goes straight to the resource.
        if (resultMessage != null && !TextUtils.isEmpty(resultMessage.getDescription())) {
            builder.setMessage(resultMessage.getDescription());
        } else if (resultMessage != null && resultMessage.getTags() != null && resultMessage.getTags().size() > 0) {
            builder.setMessage((CharSequence) resultMessage.getTags().get(0));
        } else {
            builder.setMessageRes(defaultMessage);
        }

        // A button is added only when its listener is non-null, so the setters must be called
        // before buildDialog; a text id without a listener is unused.
        if (this.positiveListener != null) {
            builder.setPositiveButton(positiveButtonText, positiveListener);
        }
        if (this.negativeListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeListener);
        }
        return builder;
    }

    public void setPositiveListener(int positiveButtonText, DialogInterface.OnClickListener l) {
        this.positiveButtonText = positiveButtonText;
        this.positiveListener = l;
    }

    public void setNegativeListener(int negativeButtonText, DialogInterface.OnClickListener l) {
        this.negativeButtonText = negativeButtonText;
        this.negativeListener = l;
    }
}
