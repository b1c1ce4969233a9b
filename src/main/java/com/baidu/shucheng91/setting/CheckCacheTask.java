/*
 * Measures the cache from Setting's path extras, then on the UI thread either reports an empty
 * cache via CacheClearedTask or opens ClearCacheActivity via OpenClearCacheTask.
 */
package com.baidu.shucheng91.setting;

class CheckCacheTask
    implements Runnable
{

    final SettingClickListener listener;

    CheckCacheTask(SettingClickListener settingclicklistener)
    {
        listener = settingclicklistener;
    }

    public void run()
    {
        ClearCacheActivity.calculateCacheSize(listener.setting.getIntent().getStringExtra("absolutePath"), listener.setting.getIntent().getStringExtra("real_path"));
        // Only an exact zero counts as empty.
        if (ClearCacheActivity.cacheSize == 0L)
        {
            listener.setting.runOnUiThread(new CacheClearedTask(this));
            return;
        } else
        {
            listener.setting.runOnUiThread(new OpenClearCacheTask(this));
            return;
        }
    }
}
