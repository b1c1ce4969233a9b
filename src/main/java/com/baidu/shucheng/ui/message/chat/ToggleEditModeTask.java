package com.baidu.shucheng.ui.message.chat;

/**
 * Sets autoScroll to the opposite of footerEnabled at once, and refreshes the adapter only when
 * the value flips.
 */
class ToggleEditModeTask implements Runnable {
    final AnnouncementFragment owner;

    ToggleEditModeTask(AnnouncementFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        boolean oldAutoScroll = owner.autoScroll;
        owner.autoScroll = !owner.footerEnabled;
        if (oldAutoScroll != owner.autoScroll) {
            owner.adapter.notifyDataSetChanged();
        }
    }
}
