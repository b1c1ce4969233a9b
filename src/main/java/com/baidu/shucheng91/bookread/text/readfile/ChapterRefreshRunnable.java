/*
 * Clears the owner's secondary tab selection, then sends an empty message 0 to its refresh handler
 * when one is set.
 */
package com.baidu.shucheng91.bookread.text.readfile;

class ChapterRefreshRunnable implements Runnable {

    final ChapterIdentify owner;

    ChapterRefreshRunnable(ChapterIdentify identify) { owner = identify;
    }

    @Override
    public void run() {
        owner.clearSecondaryTabSelection();
        if (owner.refreshHandler != null) {
            owner.refreshHandler.sendEmptyMessage(0);
        }
    }
}
