/*
 * Handler that passes every message to the base Handler.handleMessage without doing anything of
 * its own.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.os.Handler;
import android.os.Message;

/**
 * NDB阅读数据处理
 */
class NdbType1PassthroughHandler extends Handler {
    
    /**
     * activity：NDB阅读Activity
     */
    final NdbType1Activity activity;

    /**
     * 构造方法
     * @param activity：NDB阅读Activity
     */
    NdbType1PassthroughHandler(NdbType1Activity activity) {
        this.activity = activity;
    }

    /**
     * 数据处理
     */
    @Override
    public void handleMessage(Message message) {
        // The base Handler implementation does nothing, so messages are consumed silently.
        super.handleMessage(message);
    }
}
