/*
 * Runnable that, on the UI thread, makes the controller's current pay panel refresh its price.
 */
package com.baidu.shucheng91.zone.loder;

class UserInfoRefreshTask implements Runnable {
    final ChapterUserInfoListener owner;

    UserInfoRefreshTask(ChapterUserInfoListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        this.owner.host.payController.refreshPrice();
    }
}
