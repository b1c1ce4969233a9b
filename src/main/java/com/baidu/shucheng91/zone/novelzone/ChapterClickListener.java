/*
 * Click listener for the chapter screen that lets clicks through only after
 * CommonUtils.isIntervalElapsed reports that 1000 ms have passed.
 */
package com.baidu.shucheng91.zone.novelzone;

import android.view.View;

import com.baidu.shucheng91.util.CommonUtils;

class ChapterClickListener implements View.OnClickListener {
    final ROChapterActivity activity;

    ChapterClickListener(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!CommonUtils.isIntervalElapsed(1000)) {
            return;
        }
    }
}
