package com.baidu.shucheng.updatemgr;

import android.os.Process;

import com.baidu.shucheng.updatemgr.callback.UpdateCallback;

/**
 * Worker that runs access$1600 with the captured values at lowered priority.
 */
class ThreadPriorityRunnable
        implements Runnable
{
    final UpdateManager2 manager;
    final int requestId;
    final boolean forceUpdate;
    final String savePath;
    final int updateMode;
    final String md5;
    final UpdateCallback listener;

    ThreadPriorityRunnable(UpdateManager2 manager, int requestId, boolean forceUpdate, String savePath, int updateMode, String md5, UpdateCallback listener)
    {
        this.manager = manager;
        this.requestId = requestId;
        this.forceUpdate = forceUpdate;
        this.savePath = savePath;
        this.updateMode = updateMode;
        this.md5 = md5;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        // 10 is THREAD_PRIORITY_BACKGROUND, so this check does not compete with the UI thread.
        Process.setThreadPriority(10);
        this.manager.notifyPatchAvailable(this.requestId, this.forceUpdate, 102, this.savePath, this.updateMode, this.md5, this.listener);
    }
}
