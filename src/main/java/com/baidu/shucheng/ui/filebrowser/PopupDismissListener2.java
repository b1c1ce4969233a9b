/*
 * When the popup closes, calls startArrowRotation(false) on the activity only if resetOnDismiss
 * was set at construction; otherwise the dismissal does nothing.
 */
package com.baidu.shucheng.ui.filebrowser;

import android.widget.PopupWindow;

class PopupDismissListener2 implements PopupWindow.OnDismissListener {
    final FileBrowserActivity activity;
    final boolean resetOnDismiss;

    PopupDismissListener2(FileBrowserActivity activity, boolean resetOnDismiss) {
        this.activity = activity;
        this.resetOnDismiss = resetOnDismiss;
    }

    @Override
    public void onDismiss() {
        if (this.resetOnDismiss)
            this.activity.startArrowRotation(false);
    }
}
