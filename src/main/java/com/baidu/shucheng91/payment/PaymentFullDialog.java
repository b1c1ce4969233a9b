/*
 * Bottom dialog whose content is a view handed in by the owner; setPosition stretches the window
 * over the whole screen and offsets it by the values given.
 */
package com.baidu.shucheng91.payment;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.shucheng.ui.common.BaseBottomDialog;

class PaymentFullDialog extends BaseBottomDialog {
    final PayDialogController owner;
    final View contentView4;

    PaymentFullDialog(PayDialogController owner, Activity activity, View contentView4) {
        super(activity);
        this.owner = owner;
        this.contentView4 = contentView4;
        // Without this call the dialog would stay empty, as the earlier call skipped
        // super.initView.
        initView();
    }

    /** The base constructor calls this before contentView4 is set; the view is set up once it is. */
    @Override
    public void initView() {
        if (contentView4 != null) {
            super.initView();
        }
    }

    @Override
    public void setPosition(int gravity, int marginbottom, int marginTop) {
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        // marginbottom becomes the window's x offset and marginTop its y offset, as passed.
        lp.x = marginbottom;
        lp.y = marginTop;
        window.setAttributes(lp);
    }

    @Override
    public View createContentView() {
        return contentView4;
    }
}
