package com.baidu.shucheng.ui.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Base of the app's own dialogs: it is not shown, and a showing one is dismissed without error,
 * once its activity is finishing.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /** The activity the dialog belongs to, or null. */
    protected Activity findActivity() {
        Context c = getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return null;
    }

    private boolean ownerGone() {
        Activity a = findActivity();
        return a != null && (a.isFinishing() || a.isDestroyed());
    }

    @Override
    public void show() {
        if (!ownerGone()) {
            super.show();
        }
    }

    @Override
    public void dismiss() {
        if (isShowing()) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already removed with its activity
            }
        }
    }
}
