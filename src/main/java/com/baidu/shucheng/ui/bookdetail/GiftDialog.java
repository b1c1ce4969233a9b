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
    }


    @Override
    public View createContentView() {
        return contentView;
    }

}
