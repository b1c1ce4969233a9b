/*
 * Callback that turns a chosen section index into that section's first page from sectionOffsets,
 * then loads the page behind the waiting indicator with code 1362.
 */
package com.baidu.shucheng91.bookread.ndb;

import com.nd.android.pandareaderlib.parser.ndb.Callback;

/**
 * 页面选择回调类
 */
class ComicPageSelectCallback extends Callback<Integer> {

    /**
     * activity：漫画阅读页面
     */
    final ComicActivity activity;

    /**
     * 构造方法
     * @param comicactivity：漫画阅读页面
     */
    ComicPageSelectCallback(ComicActivity comicactivity) {
        activity = comicactivity;
    }

    /**
     * 跳转到选中章节
     */
    @Override
    public void onResult(Integer integer) {
        int i = integer.intValue();
        // Indexes outside sectionOffsets are ignored, and nothing loads.
        if (i >= 0 && i < activity.sectionOffsets.length) {
            int j = activity.sectionOffsets[i];
            // A negative stored offset is treated as page 0.
            if (j < 0) {
                j = 0;
            }
            activity.showWaiting(new ShowWaitingPageTask(this, j));
        }
    }
}
