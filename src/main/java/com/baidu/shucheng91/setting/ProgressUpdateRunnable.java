/*
 * Carries one percentage onto the UI thread and shows it on both the progress bar and its label,
 * so 25 appears as "25%".
 */
package com.baidu.shucheng91.setting;

import android.widget.ProgressBar;
import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

class ProgressUpdateRunnable implements Runnable {
    final ClearCacheProgressListener owner;
    /**
     * Already clamped to 0 to 100 by ClearCacheProgressListener.
     */
    final int progress;

    ProgressUpdateRunnable(ClearCacheProgressListener owner, int progress) {
        this.owner = owner;
        this.progress = progress;
    }

    @Override
    public void run() {
        ((ProgressBar) owner.activity.findViewById(R.id.yd)).setProgress(progress);
        ((TextView) owner.activity.findViewById(R.id.yc)).setText(Integer.toString(progress) + "%");
    }
}
