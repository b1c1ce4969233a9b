/*
 * Collects dialog settings through chained setters, each returning the builder. Most values go
 * into one AlertParams object, while cancelable and the dismiss listener stay on the builder
 * itself. create() builds a fresh CommonDialog, lets the params fill in its controller, and then
 * applies the cancel, dismiss and key settings. The int overloads resolve text from resources at
 * the time of the call, not when the dialog is built.
 */
package com.baidu.shucheng91.common.widget.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.View;

/**
 * Builds a {@link CommonDialog} the way AlertDialog.Builder builds an alert: the settings are
 * kept in {@link AlertParams} and applied to the dialog's controller by {@link #create()}.
 */
public class DialogBuilder {

    private final AlertParams params;
    /**
     * True by default, so a dialog built without setCancelable can be cancelled, including by a
     * touch outside it.
     */
    private boolean cancelable = true;
    private DialogInterface.OnDismissListener dismissListener;

    public DialogBuilder(Context context) {
        this.params = new AlertParams(context);
    }

    public Context getContext() {
        return this.params.context;
    }

    public DialogBuilder setTitle(int titleId) {
        // getText keeps any styling in the string resource, unlike getString.
        this.params.title = this.params.context.getText(titleId);
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.params.title = title;
        return this;
    }

    public DialogBuilder setTitleRes(int titleId) {
        return setTitle(titleId);
    }

    /** color is a colour value or a colour resource id. */
    public DialogBuilder setTitleColor(int color) {
        int titleColor = color;
        // The top byte is tested because app resource ids start with 0x7f. Example: 0x7f060012 is
        // looked up as a colour resource, while 0xFF00FF00 is used as it stands.
        if ((color >>> 24) == 0x7f) {
            try {
                titleColor = this.params.context.getResources().getColor(color);
            } catch (Resources.NotFoundException e) {
                // not a resource id: a literal colour whose alpha is 0x7f
            }
        }
        this.params.titleColor = titleColor;
        return this;
    }

    public DialogBuilder setCustomTitle(View view) {
        this.params.customTitleView = view;
        return this;
    }

    public DialogBuilder setIcon(int iconId) {
        this.params.iconId = iconId;
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        this.params.message = this.params.context.getText(messageId);
        return this;
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.params.message = message;
        return this;
    }

    public DialogBuilder setMessageRes(int messageId) {
        return setMessage(messageId);
    }

    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        return setPositiveButton(this.params.context.getText(textId), listener);
    }

    public DialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.positiveButtonText = text;
        this.params.positiveButtonListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        return setNegativeButton(this.params.context.getText(textId), listener);
    }

    public DialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.negativeButtonText = text;
        this.params.negativeButtonListener = listener;
        return this;
    }

    public DialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        return setNeutralButton(this.params.context.getText(textId), listener);
    }

    public DialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        this.params.neutralButtonText = text;
        this.params.neutralButtonListener = listener;
        return this;
    }

    public DialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        // The array is resolved from resources right away and then handled like a CharSequence
        // array.
        return setItems(this.params.context.getResources().getTextArray(itemsId), listener);
    }

    public DialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        this.params.items = items;
        this.params.itemClickListener = listener;
        return this;
    }

    public DialogBuilder setSingleChoiceItems(int itemsId, int checkedItem, DialogInterface.OnClickListener listener) {
        return setSingleChoiceItems(this.params.context.getResources().getTextArray(itemsId), checkedItem, listener);
    }

    public DialogBuilder setSingleChoiceItems(CharSequence[] items, int checkedItem, DialogInterface.OnClickListener listener) {
        this.params.items = items;
        this.params.itemClickListener = listener;
        this.params.checkedItem = checkedItem;
        // Marks the list as single-choice, so a row click does not dismiss the dialog in
        // ItemClickListener.
        this.params.singleChoice = true;
        return this;
    }

    public DialogBuilder setView(View view) {
        this.params.view = view;
        // Clears the spacing flag so that spacing from an earlier five-argument setView call no
        // longer applies.
        this.params.useViewSpacing = false;
        return this;
    }

    public DialogBuilder setView(View view, int left, int top, int right, int bottom) {
        this.params.view = view;
        this.params.useViewSpacing = true;
        this.params.viewSpacingLeft = left;
        this.params.viewSpacingTop = top;
        this.params.viewSpacingRight = right;
        this.params.viewSpacingBottom = bottom;
        return this;
    }

    public DialogBuilder setContentView(View view) {
        return setView(view);
    }

    public DialogBuilder setWidthMode(PanelWidthMode mode) {
        // Null falls back to DEFAULT, so the params never hold a null mode.
        this.params.widthMode = mode == null ? PanelWidthMode.DEFAULT : mode;
        return this;
    }

    public DialogBuilder setWidthRatio(float ratio) {
        this.params.widthRatio = ratio;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        this.params.cancelListener = listener;
        return this;
    }

    public DialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        return setOnCancelListener(listener);
    }

    public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        this.dismissListener = listener;
        return this;
    }

    public DialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        this.params.keyListener = listener;
        return this;
    }

    public CommonDialog create() {
        CommonDialog dialog = new CommonDialog(this.params.context);
        // The controller is filled in before the cancel and listener settings are set on the
        // dialog itself.
        this.params.apply(dialog.alert);
        dialog.setCancelable(this.cancelable);
        // Outside-touch cancel is turned on only for cancelable dialogs; otherwise it is left as
        // Dialog sets it.
        if (this.cancelable) {
            dialog.setCanceledOnTouchOutside(true);
        }
        // Set even when null, so a null listener leaves the dialog without a cancel listener.
        dialog.setOnCancelListener(this.params.cancelListener);
        if (this.dismissListener != null) {
            dialog.setOnDismissListener(this.dismissListener);
        }
        if (this.params.keyListener != null) {
            dialog.setOnKeyListener(this.params.keyListener);
        }
        return dialog;
    }

    public CommonDialog build() {
        // Same as create(): each call makes a new dialog from the same params.
        return create();
    }

    public CommonDialog show() {
        // Builds a new dialog on every call and shows it, returning it so the caller can dismiss
        // it later.
        CommonDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
