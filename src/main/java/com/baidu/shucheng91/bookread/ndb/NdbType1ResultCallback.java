/*
 * Reader callback that, when given an Intent, returns it as the activity's result and closes the
 * activity.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.content.Intent;

/**
 * NDB阅读结果回调类
 */
class NdbType1ResultCallback extends com.baidu.shucheng.reader.ReaderCallbackAdapter {
    /**
     * activity：NDB阅读Activity
     */
    final NdbType1Activity activity;

    /**
     * 构造方法
     * @param activity:NDB阅读Activity
     */
    NdbType1ResultCallback(NdbType1Activity activity) {
        this.activity = activity;
    }

    /**
     * 返回结果并关闭阅读页面
     */
    @Override
    public void onIntent(Intent intent) {
        // -1 equals Activity.RESULT_OK; the result is set before finish so the caller receives it.
        activity.setResult(-1, intent);
        activity.finish();
    }
}
