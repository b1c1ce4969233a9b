/*
 * Load listener that ignores start, progress, message and error callbacks and reacts only when a
 * chapter finishes.
 */
package com.baidu.shucheng91.payment;

import android.text.TextUtils;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.zone.loder.ChapterAdvancer;
import com.baidu.shucheng91.zone.loder.LoadListener;

class ReadOnlineCallback extends LoadListener {

    final SingleBookPayHelper params;

    ReadOnlineCallback(SingleBookPayHelper params) {
        this.params = params;
    }

    @Override
    public void onStart() {}

    @Override
    public void onPercent(int percent) {}

    @Override
    public void onMessage(String message) {}

    @Override
    public void onError(int code, String message) {}

    @Override
    public void onChapterDone(ChapterAdvancer source, boolean success, String message) {
        // Null or empty text is skipped, so only a non-empty message is toasted, whether or not
        // success is true.
        if (!TextUtils.isEmpty(message)) {
            ToastHelper.showShort(message);
        }
    }
}
