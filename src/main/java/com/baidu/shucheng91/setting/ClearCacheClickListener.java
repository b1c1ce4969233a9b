/*
 * Routes clicks on the clear-cache screen. The start button swaps the visible panels and hands
 * deletion to a background ClearCacheRunnable. The cancel button only raises the shared
 * FileUtils.cancelled flag, which ClearCacheProgressListener.onFinish checks, and the third button
 * closes the activity.
 */
package com.baidu.shucheng91.setting;

import android.view.View;

import com.baidu.shucheng.common.TaskExecutor;
import com.baidu.shucheng91.util.files.FileUtils;
import com.nd.android.pandareader.dudu.R;

class ClearCacheClickListener implements View.OnClickListener {
    final ClearCacheActivity activity;

    ClearCacheClickListener(ClearCacheActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ya: {
                activity.findViewById(R.id.y8).setVisibility(View.GONE);
                activity.findViewById(R.id.yb).setVisibility(View.VISIBLE);
                // Deletion runs through TaskExecutor so the UI thread stays free; the runnable
                // reaches the activity through this listener.
                TaskExecutor.execute(new ClearCacheRunnable(this));
                break;
            }
            case R.id.ye: {
                FileUtils.cancelled = true;
                break;
            }
            case R.id.y_: {
                activity.finish();
                break;
            }
            default: {
                break;
            }
        }
    }
}
