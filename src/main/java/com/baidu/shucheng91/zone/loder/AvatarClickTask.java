/*
 * Runnable, posted to the UI thread on user-info changes, that calls the controller's stored click
 * listener with its stored target view.
 */
package com.baidu.shucheng91.zone.loder;

class AvatarClickTask implements Runnable {
    final ChapterUserInfoListener owner;

    AvatarClickTask(ChapterUserInfoListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        this.owner.host.clickListener.onClick(this.owner.host.clickTarget);
    }
}
