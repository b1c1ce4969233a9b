/*
 * Dialog button listener that cancels the dialog rather than just dismissing it, so any cancel
 * listener on that dialog also runs; which button was pressed does not matter.
 */
package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * 取消对话框点击监听器
 */
class CancelDialogListener implements DialogInterface.OnClickListener {

    final TextViewerActivity activity;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     */
    CancelDialogListener(TextViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
