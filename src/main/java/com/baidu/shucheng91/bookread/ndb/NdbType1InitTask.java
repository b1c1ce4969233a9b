/*
 * Runnable that sends empty message 0 to the activity's handler, so the work runs on that
 * handler's thread.
 */
package com.baidu.shucheng91.bookread.ndb;

/**
 * NDB阅读发送消息任务
 */
class NdbType1InitTask implements Runnable {
    /**
     * activity：NDB阅读Activity
     */
    final NdbType1Activity activity;

    /**
     * 构造方法
     * @param activity：NDB阅读Activity
     */
    NdbType1InitTask(NdbType1Activity activity) {
        this.activity = activity;
    }

    /**
     * 线程任务设置
     */
    @Override
    public void run() {
        // The message carries no data; the receiving handler reads what it needs from the
        // activity.
        activity.handler.sendEmptyMessage(0);
    }
}
