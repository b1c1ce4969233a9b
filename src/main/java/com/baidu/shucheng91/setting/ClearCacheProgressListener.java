/*
 * Turns deletion progress into a percentage and closes the clear-cache screen when deletion ends.
 * onProgress adds each amount to ClearCacheActivity.cacheCount, divides by cacheSize and posts the
 * result to the UI thread through ProgressUpdateRunnable.
 */
package com.baidu.shucheng91.setting;

import android.app.Activity;

import com.baidu.shucheng91.common.ToastHelper;
import com.baidu.shucheng91.util.files.FileUtils;
import com.baidu.shucheng91.util.files.ProgressListener;
import com.nd.android.pandareader.dudu.R;

class ClearCacheProgressListener implements ProgressListener {
    final ClearCacheActivity activity;

    ClearCacheProgressListener(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(String path, long current) {
        ClearCacheActivity.cacheCount += current;
        // A zero cacheSize becomes 1 so the division below cannot fail.
        long total = ClearCacheActivity.cacheSize == 0 ? 1l : ClearCacheActivity.cacheSize;
        // Long arithmetic avoids overflow. Example: cacheSize 2000 and cacheCount 500 give 25; a
        // count past the size is capped at 100.
        int val = (int) (100l * ClearCacheActivity.cacheCount / total);
        val = val >= 100 ? 100 : val;
        activity.runOnUiThread(new ProgressUpdateRunnable(this, val));
    }

    @Override
    public void onFinish() {
        // The success toast is skipped after a cancel, but the screen still closes with RESULT_OK.
        if (!FileUtils.cancelled) {
            ToastHelper.showShortResId(R.string.eu);
        }
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }
}
