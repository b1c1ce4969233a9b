/*
 * A delayed task that shows the controller's hints again, but only while a page load is still in
 * progress.
 */
package com.baidu.shucheng.ui.common;

class ReshowLoadingRunnable implements Runnable {

    final PageLoadCallback listener;

    ReshowLoadingRunnable(PageLoadCallback listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.owner.isPaused) {
            listener.owner.setHintsVisible(true);
        }
    }
}
