package com.baidu.shucheng.ui.bookshelf.helper;

import android.content.Context;
import android.view.View;

import com.baidu.shucheng.ui.dialog.FullScreenDialog;

//运营弹窗
class OpDialog extends FullScreenDialog {

    final View view;//外部创建的运营布局view
    final OperationHelper helper;

    OpDialog(OperationHelper helper, Context context, View view) {
        super(context);
        this.helper = helper;
        this.view = view;
        init();
    }

    /** The base constructor calls this before view is set; the view is set up once it is. */
    @Override
    public void init() {
        if (view != null) {
            super.init();
        }
    }

    /**
     * Returns, unchanged, the view passed in, as built by createOpView.
     */
    @Override
    public View getCustomView() {
        return view;
    }
}
