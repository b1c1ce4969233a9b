package com.baidu.shucheng91.common.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The app's alert dialog: title, message or list, custom view and up to three buttons laid out
 * by an {@link AlertController}. Usually made by {@link DialogBuilder}.
 */
public class CommonDialog extends Dialog implements DialogInterface {

    final AlertController alert;

    public CommonDialog(Context context) {
        super(context);
        this.alert = new AlertController(getContext(), this, getWindow());
        this.alert.layoutMode = PanelWidthMode.DEFAULT;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.alert.setupWindow();
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        this.alert.setTitle(title);
    }

    public void setMessage(CharSequence message) {
        this.alert.setMessage(message);
    }

    public void setView(View view) {
        this.alert.setCustomView(view);
    }

    public void setView(View view, int left, int top, int right, int bottom) {
        this.alert.setCustomViewWithPadding(view, left, top, right, bottom);
    }

    /** The custom view with its padding; takes effect when the dialog is first shown. */
    public void setContentView(View view, int left, int top, int right, int bottom) {
        setView(view, left, top, right, bottom);
    }

    /** whichButton: {@link #BUTTON_POSITIVE}, {@link #BUTTON_NEGATIVE} or {@link #BUTTON_NEUTRAL}. */
    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener) {
        this.alert.setButton(whichButton, text, listener, null, true);
    }

    public TextView getButton(int whichButton) {
        return this.alert.getButton(whichButton);
    }

    public void setDialogCancelable(boolean cancelable) {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(cancelable);
    }

    /** In landscape the panel spans the screen width with its content kept to the short side. */
    public void setLandscape(boolean landscape) {
        this.alert.layoutMode = landscape ? PanelWidthMode.MATCH_SCREEN_WIDTH : PanelWidthMode.DEFAULT;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return this.alert.executeKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return this.alert.executeKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }
}
