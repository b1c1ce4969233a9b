package com.baidu.shucheng91.zone.novelzone;

import android.app.Activity;
import android.content.Intent;

import com.baidu.shucheng.reader.ReaderCallback;
import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;
import com.nd.android.pandareaderlib.util.Logger;

/**
 * Opens a chapter chosen in the catalogue. Opened from the reader ("from" TextViewer), the
 * reader's intent goes back to it as the result; otherwise the reader is started with request 3,
 * whose results 1 and 2 step to the previous or next chapter. The catalogue takes input again in
 * every outcome.
 */
final class ChapterReaderCallback implements ReaderCallback {
    final ROChapterActivity activity;

    ChapterReaderCallback(ROChapterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onIntent(Intent intent) {
        activity.busyFlag = false;
        if ("TextViewer".equals(activity.getIntent().getStringExtra("from"))) {
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            activity.startActivityForResult(intent, 3);
        }
    }

    @Override
    public void onError(Exception e) {
        activity.busyFlag = false;
        Logger.e(e);
        ToastHelper.showShortResId(R.string.dz);
    }

    @Override
    public void onComplete() {
        activity.busyFlag = false;
        activity.hideWaiting();
    }
}
