package com.baidu.shucheng.ui.category;

/**
 * Performs the real dismissal after the hide animation, bypassing the animated dismiss.
 */
class PopupDismissRunnable implements Runnable {

    final DismissAnimationListener host;

    PopupDismissRunnable(DismissAnimationListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.popup.dismissPopup();
    }
}
