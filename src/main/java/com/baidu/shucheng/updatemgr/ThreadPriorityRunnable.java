package com.baidu.shucheng.updatemgr;

import android.os.Process;

import com.baidu.shucheng.updatemgr.callback.UpdateCallback;

/**
 * Worker that runs notifyPatchAvailable with the captured values at lowered priority.
 */
class ThreadPriorityRunnable
        implements Runnable
{
    final UpdateManager2 manager;
    final int requestId;
    final boolean forceUpdate;
    final String statType;
    final int oldVersionCode;
    final String appPath;
    final UpdateCallback listener;

    ThreadPriorityRunnable(UpdateManager2 manager, int requestId, boolean forceUpdate, String statType, int oldVersionCode, String appPath, UpdateCallback listener)
    {
        this.manager = manager;
        this.requestId = requestId;
        this.forceUpdate = forceUpdate;
        this.statType = statType;
        this.oldVersionCode = oldVersionCode;
        this.appPath = appPath;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // A background priority, so this check does not compete with the UI thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        this.manager.notifyPatchAvailable(this.requestId, this.forceUpdate, 102, this.statType, this.oldVersionCode, this.appPath, this.listener);
    }
}
