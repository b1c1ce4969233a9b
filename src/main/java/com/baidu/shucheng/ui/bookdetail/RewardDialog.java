package com.baidu.shucheng.ui.bookdetail;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng.ui.common.BaseBottomDialog;

/**
 * Wraps the view that the controller inflated once, so reopening keeps the same selection and
 * text.
 */
class RewardDialog extends BaseBottomDialog {
    final View contentView;
    final RewardDialogController owner;

    RewardDialog(RewardDialogController dialogController, Activity activity, View view) {
        super(activity);
        owner = dialogController;
        contentView = view;
        initView();
    }

    /** The base constructor calls this before contentView is set; the view is set up once it is. */
    @Override
    public void initView() {
        if (contentView != null) {
            super.initView();
        }
    }


    @Override
    public View createContentView() {
        return contentView;
    }

}
