package com.baidu.shucheng.ui.bookshelf.benefit;

import android.content.Context;
import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;

/**
 * Full-screen dialog whose content is the view the manager inflated, returned through
 * getCustomView.
 */
class BenefitDialog extends FullScreenDialog {
    final View customView;
    final BenefitManager manager;

    BenefitDialog(BenefitManager benefitManager, Context context, View view) {
        super(context);
        manager = benefitManager;
        customView = view;
        init();
    }

    /** The base constructor calls this before customView is set; the view is set up once it is. */
    @Override
    public void init() {
        if (customView != null) {
            super.init();
        }
    }

    @Override
    public View getCustomView() {
        return customView;
    }
}
