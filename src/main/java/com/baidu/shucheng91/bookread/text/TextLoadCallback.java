/*
 * Listener for chapter loading in the text viewer. Results go to the activity's UI handler as
 * message 4302. Unlock messages appear as a short toast. Each progress update redraws the page.
 * Start, error and free-text messages are ignored. It holds a strong reference to the activity.
 */
package com.baidu.shucheng91.bookread.text;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ResultMessage;
import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.LoadListener;

class TextLoadCallback extends LoadListener {
    final TextViewerActivity activity;

    TextLoadCallback(TextViewerActivity activity){
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(ResultMessage message) {
        // The base handling runs first; the message is then forwarded to the UI thread for the
        // activity to act on.
        super.onResult(message);
        // If the handler is already gone, the result is dropped.
        if (this.activity.uiHandler != null) {
            this.activity.uiHandler.sendMessage(this.activity.uiHandler.obtainMessage(4302, message));
        }
    }

    @Override
    public void onChapterDone(ChapterAdvancer chapter, boolean isSuccess, String unlockMsg) {
        // The toast depends only on a non-empty message, so it appears on success and on failure
        // alike.
        if (!TextUtils.isEmpty(unlockMsg)){
            ToastHelper.showShort(unlockMsg);
        }
    }

    @Override
    public void onError(int errorCode, String errorDesc) {
    }

    @Override
    public void onPercent(int percentage) {
        // Each percentage step redraws the whole page, so the displayed progress stays current.
        this.activity.refreshPage();
    }

    @Override
    public void onMessage(String message) {
    }
}
