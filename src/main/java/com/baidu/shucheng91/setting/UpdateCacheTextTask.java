/*
 * Runs on the UI thread after CacheSizeTask: writes the formatted size into view fe and clears
 * Setting.loading, so the clear-cache button accepts a new check.
 */
package com.baidu.shucheng91.setting;

import android.widget.TextView;

import com.nd.android.pandareader.dudu.R;

class UpdateCacheTextTask
    implements Runnable
{

    final CacheSizeTask task;
    final String text;

    UpdateCacheTextTask(CacheSizeTask task, String text)
    {
        this.task = task;
        this.text = text;
    }

    public void run()
    {
        TextView textView = (TextView)task.setting.findViewById(R.id.fe);
        textView.setText(text);
        task.setting.loading = false;
    }
}
