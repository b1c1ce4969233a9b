/*
 * Run after the fade animation ends, it sets popupVisible to true and dismisses the activity's
 * popup window, dropping the reference, if it is showing.
 */
package com.baidu.shucheng.ui.filebrowser;

class DismissPopupRunnable implements Runnable {
    final FadeAnimationListener owner;

    DismissPopupRunnable(FadeAnimationListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        this.owner.activity.popupVisible = true;

        if ((this.owner.activity.popupWindow != null) && (this.owner.activity.popupWindow.isShowing())) {
            this.owner.activity.popupWindow.dismiss();
            this.owner.activity.popupWindow = null;
        }
    }
}
