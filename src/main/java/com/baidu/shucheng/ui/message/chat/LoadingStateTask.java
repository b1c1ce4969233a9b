/*
 * Runnable that tells the fragment's load helper that the end of the list has been reached.
 */
package com.baidu.shucheng.ui.message.chat;

class LoadingStateTask implements Runnable {
    final AnnouncementFragment owner;

    LoadingStateTask(AnnouncementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.loadHelper.setEndReached(true);
    }
}
