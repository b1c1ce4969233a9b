/*
 * Runs after the hide animation: restores idle, then dismisses and forgets the window if it is
 * still showing, skipping a window already closed by a menu click.
 */
package com.baidu.shucheng91.bookshelf;

class PopupDismissRunnable implements Runnable {
    final PopupAnimationListener owner;

    PopupDismissRunnable(PopupAnimationListener popupAnimationListener) {
        this.owner = popupAnimationListener;
    }

    @Override
    public void run() {
        this.owner.owner.idle = true;
        if (this.owner.owner.popupWindow != null && this.owner.owner.popupWindow.isShowing()) {
            this.owner.owner.popupWindow.dismiss();
            this.owner.owner.popupWindow = null;
        }
    }
}
