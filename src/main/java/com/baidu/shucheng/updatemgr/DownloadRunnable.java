/*
 * Runs the manager's checkUpdate on whatever thread executes it, passing the captured request
 * values and false for both boolean flags.
 */
package com.baidu.shucheng.updatemgr;

import com.baidu.shucheng.updatemgr.callback.UpdateCallback;

class DownloadRunnable
        implements Runnable
{
    final UpdateManager2 manager;
    final int requestId;
    final String savePath;
    final int updateMode;
    final String url;
    final String md5;
    final String fileName;
    final UpdateCallback listener;

    DownloadRunnable(UpdateManager2 manager, int requestId, String savePath, int updateMode, String url, String md5, String fileName, UpdateCallback listener)
    {
        this.manager = manager;
        this.requestId = requestId;
        this.savePath = savePath;
        this.updateMode = updateMode;
        this.url = url;
        this.md5 = md5;
        this.fileName = fileName;
        this.listener = listener;
    }

    @Override
    public void run()
    {
        try
        {
            this.manager.checkUpdate(false, this.requestId, this.savePath, this.updateMode, this.url, this.md5, this.fileName, this.listener, false);
        }
        catch (Exception exception)
        {
            // Any exception from checkUpdate is caught here. Message 16 is sent with false and the
            // stack trace is printed, so the thread does not end with the exception. UpdateHandler
            // shows code 16 as the toast for message 102.
            this.manager.sendHandlerMessage(false, 16);
            exception.printStackTrace();
        }
    }
}
