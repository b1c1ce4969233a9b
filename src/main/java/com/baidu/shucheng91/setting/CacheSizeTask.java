/*
 * Computes the cache size from the two path extras in Setting's intent, formats it, and posts the
 * text to the UI thread through UpdateCacheTextTask.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng91.util.files.FileUtils;

class CacheSizeTask
    implements Runnable
{

    final Setting setting;

    CacheSizeTask(Setting setting)
    {
        this.setting = setting;
    }

    public void run()
    {
        // The result lands in the static ClearCacheActivity.cacheSize, which the next line reads.
        ClearCacheActivity.calculateCacheSize(setting.getIntent().getStringExtra("absolutePath"), setting.getIntent().getStringExtra("real_path"));
        String sizeText = FileUtils.formatSize(ClearCacheActivity.cacheSize);
        setting.runOnUiThread(new UpdateCacheTextTask(this, sizeText));
    }
}
