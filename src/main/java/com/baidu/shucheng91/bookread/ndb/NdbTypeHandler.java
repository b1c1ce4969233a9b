/*
 * Handler that, on any message, finds the chapter index for the "totalOffset" and "offset" extras
 * of the launching intent and moves the activity to that chapter.
 */
package com.baidu.shucheng91.bookread.ndb;

import android.os.Handler;
import android.os.Message;

/**
 * NDB阅读数据处理
 */
class NdbTypeHandler extends Handler {

    /**
     * activity：NDB阅读Activity
     */
    final NdbType1Activity activity;

    /**
     * 构造方法
     * @param activity：NDB阅读Activity
     */
    NdbTypeHandler(NdbType1Activity activity) {
        this.activity = activity;
    }

    /**
     * 按传入的偏移量跳转
     */
    @Override
    public void handleMessage(Message message) {
        // The message content is ignored. Missing extras default to 0, so a bare intent looks up
        // offset 0 of total 0.
        int i = NdbType1Activity.findChapterIndex(
                activity.getIntent().getLongExtra("totalOffset", 0L),
                activity.getIntent().getIntExtra("offset", 0));
        activity.locateChapter(i);
    }
}
