/*
 * Runnable that hides a TROChapterActivity's waiting indicator through the static
 * hideWaitingBySuper helper.
 */
package com.baidu.shucheng91.zone.novelzone;

class ReloadChapterTask implements Runnable {
    final TROChapterActivity activity;

    ReloadChapterTask(TROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        TROChapterActivity.hideWaitingBySuper(activity);
    }
}
