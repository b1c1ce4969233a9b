package com.baidu.shucheng.ui.bookshelf;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.baidu.shucheng.ui.common.BaseBottomDialog;

/**
 * Bottom dialog whose content is the view inflated by FileRenameDialog.showDialog.
 */
class RenameDialogWindow extends BaseBottomDialog {
    final FileRenameDialog owner;
    final View view;

    RenameDialogWindow(FileRenameDialog owner, Activity activity, View view) {
        super(activity);
        this.owner = owner;
        this.view = view;
        super.initView();
    }

    /** The super constructor asks for the view before this one has stored it: set up once it has. */
    @Override
    public void initView() {
        if (view != null) {
            super.initView();
        }
    }

    @Override
    public void setPosition(int gravity, int x, int y) {
        Window window = getWindow();
        window.setGravity(gravity);
        WindowManager.LayoutParams params = window.getAttributes();
        // The window fills both directions. x and y offset it from the gravity edge.
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = x;
        params.y = y;
        window.setAttributes(params);
    }

    @Override
    public View createContentView() {
        return view;
    }
}
