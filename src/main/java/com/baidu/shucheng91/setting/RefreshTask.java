/*
 * Posted by ClearDataTask to the UI thread; calls Setting.refreshAll so the controls show the
 * reset values.
 */
package com.baidu.shucheng91.setting;

class RefreshTask
    implements Runnable
{

    final ClearDataTask task;

    RefreshTask(ClearDataTask cleardatatask)
    {
        task = cleardatatask;
    }

    public void run()
    {
        task.listener.setting.refreshAll();
    }
}
