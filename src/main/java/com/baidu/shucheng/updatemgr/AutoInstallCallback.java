/*
 * Receives the events of one background patch download. Each step redraws the progress
 * notification. On completion the file is checked against the expected md5, and a verified file
 * may start an install through the manager's callback-based check. The manager's downloading mark
 * for downloadKey is cleared on completion and on error, so the same key can download again.
 */
package com.baidu.shucheng.updatemgr;

import android.util.Log;

import com.baidu.shucheng.updatemgr.bean.Patch;
import com.baidu.shucheng.updatemgr.callback.UpdateCallback;
import com.baidu.shucheng.updatemgr.download.DownloadCallback;
import com.baidu.shucheng.updatemgr.download.UpdateFiles;
import com.baidu.shucheng.updatemgr.download.UpdateMessages;
import com.baidu.shucheng.updatemgr.download.UpdateNotifier;

/**
 * Handler for a background download. It installs only while UpdateManager2.pendingFlag is set. A
 * failure tells no callback; it only clears the notification.
 */
class AutoInstallCallback
        extends DownloadCallback<Integer>
{
    final UpdateManager2 manager;
    final String savePath;
    final String md5;
    final long downloadKey;
    final Patch patch;
    final int requestId;
    final UpdateCallback listener;

    AutoInstallCallback(UpdateManager2 manager, String savePath, String md5, long downloadKey, Patch patch, int requestId, UpdateCallback listener)
    {
        super();
        this.manager = manager;
        this.savePath = savePath;
        this.md5 = md5;
        this.downloadKey = downloadKey;
        this.patch = patch;
        this.requestId = requestId;
        this.listener = listener;
    }

    @Override
    public void onComplete(Integer result, String filePath)
    {
        // moveVerifiedFile gets the destination savePath, the downloaded file path and the md5.
        // Its boolean result picks between the cancel branch and the finished-notification branch.
        boolean verified = UpdateFiles.moveVerifiedFile(this.savePath, filePath, this.md5);
        // The mark is cleared before the result is checked, so both outcomes of a completion
        // release the key.
        this.manager.setDownloading(this.downloadKey, false);
        if (!verified)
        {
            UpdateNotifier.getInstance().cancelNotification(2147483447);
            return;
        }
        // This shows the finished state (true, progress 0) under the same notification number that
        // onStep uses, which replaces the progress display.
        UpdateNotifier.getInstance().showNotification(true, 2147483447, this.patch, this.savePath, UpdateMessages.getMessage(113), 0);
        // pendingFlag is read and then cleared, so only the first verified download after it is
        // set starts an install.
        if (UpdateManager2.pendingFlag)
        {
            // The install check gets the patch's own update mode and a file name derived from the
            // md5 by toApkName.
            this.manager.verifyDownloadedFileWithCallback(true, this.requestId, this.savePath, UpdateFiles.toApkName(this.md5), this.patch.getUpdateMode(), this.patch, this.listener);
            UpdateManager2.pendingFlag = false;
            Log.e("xxxxxx", "自动安装。。。");
        }
    }

    @Override
    public void onError(int code, Exception exception)
    {
        UpdateNotifier.getInstance().cancelNotification(2147483447);
        this.manager.setDownloading(this.downloadKey, false);
    }

    @Override
    public void onStep(int progress)
    {
        super.onStep(progress);
        // super.onStep runs first, then the notification is redrawn with false and the current
        // progress value.
        UpdateNotifier.getInstance().showNotification(false, 2147483447, this.patch, this.savePath, UpdateMessages.getMessage(113), progress);
    }
}
