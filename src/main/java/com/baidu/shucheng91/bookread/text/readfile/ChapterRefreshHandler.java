/*
 * Redisplays the chapter list by calling clearTabSelection for every message, whatever its what
 * code.
 */
package com.baidu.shucheng91.bookread.text.readfile;

import android.os.Handler;
import android.os.Message;

class ChapterRefreshHandler extends Handler {
    final ChapterIdentify chapter;

    ChapterRefreshHandler(ChapterIdentify chapter) {
        this.chapter = chapter;
    }

    @Override
    public void handleMessage(Message msg) {
        this.chapter.clearTabSelection();
    }
}
