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
    }

    @Override
    public View getCustomView() {
        return customView;
    }
}
