package com.baidu.shucheng91.bookread.ndb;

import android.os.Looper;

/**
 * 打开杂志线程类
 */
class MagazineNotifyThread extends Thread {
    /**
     * activity：连接阅读页面
     */
    final MagazineActivity activity;

    /**
     * 构造方法
     * @param activity：连接activity阅读页面
     */
    MagazineNotifyThread(MagazineActivity activity) {
        this.activity = activity;
    }

    /**
     * 设置线程运行内容
     */
    @Override
    public void run() {
        // This worker thread gets a looper, but loop() is never called, so nothing is dispatched
        // on it.
        Looper.prepare();

        // Message 5 is sent only when loading succeeds and magazineHandler exists.
        if (activity.loadBook() && activity.magazineHandler != null) {
            activity.magazineHandler.sendEmptyMessage(5);
        }
    }
}
