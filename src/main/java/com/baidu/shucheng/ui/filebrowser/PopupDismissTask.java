/*
 * Runs after the slide-out ends: sets menuVisible back to true, which lets the touch and back-key
 * listeners start the slide-out again, and dismisses and clears the menu popup if it is still
 * showing.
 */
package com.baidu.shucheng.ui.filebrowser;

class PopupDismissTask implements Runnable {
    PopupDismissTask(PopupAnimationListener listener) {
        this.listener = listener;
    }

    final PopupAnimationListener listener;

    @Override
    public void run() {
        listener.fragment.menuVisible = true;
        if (listener.fragment.menuPopup != null && listener.fragment.menuPopup.isShowing()) {
            listener.fragment.menuPopup.dismiss();
            listener.fragment.menuPopup = null;
        }
    }
}
