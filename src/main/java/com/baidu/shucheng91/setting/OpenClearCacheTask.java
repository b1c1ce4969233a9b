/*
 * On the UI thread, hides the waiting indicator and opens ClearCacheActivity with the same two
 * path extras Setting received.
 */
package com.baidu.shucheng91.setting;

import android.content.Intent;

class OpenClearCacheTask
    implements Runnable
{

    final CheckCacheTask task;

    OpenClearCacheTask(CheckCacheTask checkcachetask)
    {
        task = checkcachetask;
    }

    public void run()
    {
        task.listener.setting.hideWaiting();
        Intent intent = new Intent(task.listener.setting, ClearCacheActivity.class);
        intent.putExtra("absolutePath", task.listener.setting.getIntent().getStringExtra("absolutePath"));
        intent.putExtra("real_path", task.listener.setting.getIntent().getStringExtra("real_path"));
        // The result of this launch comes back to Setting under request code 100.
        task.listener.setting.startActivityForResult(intent, 100);
    }
}
