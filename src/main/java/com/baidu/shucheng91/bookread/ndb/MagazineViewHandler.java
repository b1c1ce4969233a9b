/*
 * Handler whose handleMessage accepts and ignores every message.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.os.Handler;
import android.os.Message;

/**
 * 杂志数据处理类
 */
class MagazineViewHandler extends Handler {
    /**
     * activity:读书Activity
     */
    final MagazineViewActivity activity;

    /**
     * 构造方法
     * @param activity:读书Activity
     */
    MagazineViewHandler(MagazineViewActivity activity) {
        // The activity reference is stored but never read here.
        this.activity = activity;
    }

    /**
     * 数据处理
     */
    @Override
    public void handleMessage(Message message) {
    }
}
