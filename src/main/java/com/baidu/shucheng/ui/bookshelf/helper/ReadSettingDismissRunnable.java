/*
 * Restores firstShow so the next hide can animate, then calls dismissWindow only if
 * ReadSettingPopup's window is still showing.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

// ReadSettingPopup Dismiss Runnable
class ReadSettingDismissRunnable implements Runnable {
    final ReadSettingAnimationListener listener;

    ReadSettingDismissRunnable(ReadSettingAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.popup.firstShow = true;
        if (listener.popup.popupWindow != null
                && listener.popup.popupWindow.isShowing()) {
            listener.popup.dismissWindow();
        }
    }
}
