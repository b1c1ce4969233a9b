/*
 * Restores firstShow so the next hide can animate, then dismisses ReadModePopup only if its window
 * is still showing.
 */
package com.baidu.shucheng.ui.bookshelf.helper;

// SortPopup Dismiss Runnable
class ReadModeDismissRunnable implements Runnable {
    final ReadModeAnimationListener listener;

    ReadModeDismissRunnable(ReadModeAnimationListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.popup.firstShow = true;
        if (listener.popup.popupWindow != null
                && listener.popup.popupWindow.isShowing()) {
            listener.popup.dismiss();
        }
    }
}
