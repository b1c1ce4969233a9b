/*
 * Runs on the UI thread and writes the size into the view. It checks the path tag again because
 * the row may have been rebound after the load finished.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.text.TextUtils;

class SizeUpdateTask implements Runnable {
    final SizeLoadTask task;
    final String size;

    SizeUpdateTask(SizeLoadTask task, String size) {
        this.task = task;
        this.size = size;
    }

    @Override
    public void run() {
        if (task.sizeView.getTag() == null || TextUtils.equals(task.path, task.sizeView.getTag().toString())) {
            task.sizeView.setText(size);
        }
    }
}
