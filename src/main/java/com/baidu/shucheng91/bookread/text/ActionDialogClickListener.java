package com.baidu.shucheng91.bookread.text;

import android.content.DialogInterface;

/**
 * 操作确认对话框点击监听器
 */
class ActionDialogClickListener implements DialogInterface.OnClickListener {

    final TextViewerActivity activity;

    // 执行的操作类型
    final int action;

    /**
     * 构造函数
     *
     * @param activity 拥有此监听器的TextViewerActivity实例
     * @param action   执行的操作类型
     */
    ActionDialogClickListener(TextViewerActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only action 457 does extra work; any other action just dismisses. The pressed button,
        // which, is ignored in every case.
        switch (action) {
            case 457:
                // The speak dialog (another app plays audio): reading aloud starts anyway.
                if (activity.ttsController != null) {
                    activity.ttsController.play(false, true);
                }
                break;
        }
        dialog.dismiss();
    }
}
