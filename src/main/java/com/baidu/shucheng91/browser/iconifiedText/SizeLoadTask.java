/*
 * Runs on FileListAdapter's executor: it computes a FileItem's size text off the UI thread, caches
 * it on the item and posts it to the row through SizeUpdateTask.
 */
package com.baidu.shucheng91.browser.iconifiedText;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.TextView;

class SizeLoadTask implements Runnable {
    final FileListAdapter adapter;
    final FileItem item;
    final TextView sizeView;
    final String path;

    SizeLoadTask(FileListAdapter adapter, FileItem item, TextView sizeView, String path) {
        this.adapter = adapter;
        this.item = item;
        this.sizeView = sizeView;
        this.path = path;
    }

    @Override
    public void run() {
        String displaySize = item.getDisplaySize(adapter.context);
        // If the view has since been tagged with another path, the result is dropped without being
        // cached. The result reaches the view only when the context is an Activity.
        if (sizeView.getTag() == null || TextUtils.equals(path, sizeView.getTag().toString())) {
            item.setSizeText(displaySize);
            if (adapter.context instanceof Activity) {
                ((Activity)adapter.context).runOnUiThread(new SizeUpdateTask(this, displaySize));
            }
        }
    }
}
