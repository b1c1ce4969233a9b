/*
 * Runs after CheckCacheTask finds a cache size of exactly zero: hides Setting's waiting indicator
 * and shows a short toast instead of opening ClearCacheActivity.
 */
package com.baidu.shucheng91.setting;

import com.baidu.shucheng91.common.ToastHelper;
import com.nd.android.pandareader.dudu.R;

class CacheClearedTask
    implements Runnable
{

    final CheckCacheTask task;

    CacheClearedTask(CheckCacheTask checkcachetask)
    {
        task = checkcachetask;
    }

    public void run()
    {
        task.listener.setting.hideWaiting();
        ToastHelper.showShortResId(R.string.zn);
    }
}
