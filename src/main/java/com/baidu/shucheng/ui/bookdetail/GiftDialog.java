package com.baidu.shucheng.ui.bookdetail;

import android.app.Activity;
import android.view.View;

import com.baidu.shucheng.ui.common.BaseBottomDialog;

/**
 * Wraps the view inflated once by the controller, so it is reused across shows.
 */
class GiftDialog extends BaseBottomDialog {
    final View contentView;
    final GiftDialogController owner;

    GiftDialog(GiftDialogController dialogController, Activity activity, View view) {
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
